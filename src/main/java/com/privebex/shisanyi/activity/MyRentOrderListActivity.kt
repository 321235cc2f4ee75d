/*
 * Lists rent orders in two tabs, unpaid and paid, each one a fragment page of a ViewPager tied to
 * a TabLayout. The starting tab comes from the intent's "pos" extra, which defaults to 0.
 * OrderViewModel3 feeds toasts, a wait dialog while loading, and pageCount values that switch the
 * visible tab.
 */
package com.privebex.shisanyi.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.pay.OrderListFragment
import com.privebex.shisanyi.pay.RentOrderListFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.OrderViewModel3

import kotlinx.android.synthetic.main.activity_my_rent_order_list.*

import java.util.concurrent.TimeUnit

class MyRentOrderListActivity : BaseActivity() {

    private lateinit var viewModel: OrderViewModel3

    override fun initViews() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "租房订单"
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe {
                goBack()
            }

        // Fragments and titles are matched by position: OrderListFragment is "待支付" and
        // RentOrderListFragment is "已支付".
        vp_container.adapter = FragmentTabAdapter(
            supportFragmentManager,
            listOf<Fragment>(OrderListFragment(), RentOrderListFragment()),
            listOf("待支付", "已支付")
        )
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the tab
        // selection and the pager in step.
        tl_tab.setupWithViewPager(vp_container)
        vp_container.currentItem = intent.getIntExtra("pos", 0)
    }

    override fun observeViewModel() {
        // Because the ViewModel is scoped to this activity, the same instance comes back after a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(OrderViewModel3::class.java)
        viewModel.message.observe(this, Observer {
            Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
        })
        viewModel.loading.observe(this, Observer {
            if (it) WaitDialog.show(this, "请稍等") else TipDialog.dismiss()
        })

        // Any pageCount value moves the pager with animation, so this can later replace the tab
        // chosen by "pos".
        viewModel.pageCount.observe(this, Observer {
            vp_container.setCurrentItem(it, true)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_rent_order_list)
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true)
            navigationBarColor(R.color.white)
            fitsSystemWindows(true)
        }.init()

        observeViewModel()
        initViews()
    }
}
