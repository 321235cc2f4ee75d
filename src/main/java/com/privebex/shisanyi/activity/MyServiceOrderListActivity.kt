/*
 * Lists the user's service orders in three tabs: awaiting payment, awaiting service and completed.
 * Each tab is a fragment in a ViewPager tied to a TabLayout. onCreate runs observeViewModel before
 * initView so the OrderListViewModel exists before any view is set up. Its updateStatus value
 * moves the pager to another tab, and its message and loading values drive login redirects, toasts
 * and a wait dialog.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.OrderListFragment2
import com.privebex.shisanyi.pay.OrderListFragment3
import com.privebex.shisanyi.pay.ServeListFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.OrderListViewModel

import kotlinx.android.synthetic.main.activity_my_service_order_list.*

import java.util.concurrent.TimeUnit

class MyServiceOrderListActivity : BaseActivity() {

    private lateinit var viewModel: OrderListViewModel

    override fun initView() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "服务订单"
        // throttleFirst drops further taps on the back button within 200 ms of the first.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe { goBack() }
        // Fragment order matches the title list by index: 0 awaiting payment, 1 awaiting service,
        // 2 completed.
        vp_container.adapter = FragmentTabAdapter(
            supportFragmentManager,
            listOf(
                OrderListFragment3(), ServeListFragment(), OrderListFragment2()
            ),
            listOf("待支付", "待服务", "已完成")
        )
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the tab bar
        // and pager selection in step.
        tl_tab.setupWithViewPager(vp_container)
        //设置显示的tab
        val position = intent.getIntExtra("pos", -1)
        // Only "pos" 1 is honoured and opens the awaiting-service tab. The default −1 and any
        // other value leave the first tab selected.
        if (position == 1){
            vp_container.setCurrentItem(1)
        }
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(OrderListViewModel::class.java)
        viewModel.message.observe(this, Observer<PushPayload> {
            when (it.type) {
                // Types 1 and 5 send the user to the login screen, and other types show their
                // content as a short toast.
                1, 5 -> {
                    startActivity(
                        Intent(
                            this@MyServiceOrderListActivity,
                            LoginActivity::class.java
                        )
                    )
                }
                else -> {
                    Toast.makeText(this@MyServiceOrderListActivity, it.content as CharSequence, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
        // true shows the "please wait" dialog, and false dismisses it through TipDialog.dismiss.
        viewModel.loading.observe(this, Observer<Boolean> {
            if (it) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })
        // The emitted value is used directly as the tab index, so 0 to 2 select awaiting payment,
        // awaiting service and completed.
        viewModel.updateStatus.observe(this, Observer<Int> {
            vp_container.setCurrentItem(it, true)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_service_order_list)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)    //状态栏字体是深色，不写默认为亮色
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        observeViewModel()
        initView()
    }
}
