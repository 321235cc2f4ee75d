/*
 * Runs a two-page relet order flow in a view pager, with a confirm-order page and a pay page, both
 * driven by one shared OrderPayViewModel. submitStatus picks the page and title, and the "id"
 * extra becomes orderNum, whose observer calls loadOrder. The loading and message LiveData drive a
 * wait dialog, toasts or a jump to login. EventBus push events for "WX" make the view model query
 * the pay result, and a paid result opens the rent order list and finishes this screen.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.CheckReletOrderFragment
import com.privebex.shisanyi.pay.ChoosePayFragment2
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.OrderPayViewModel

import kotlinx.android.synthetic.main.activity_relet_order_create.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

class ReletOrderCreateActivity :BaseActivity(){

    private lateinit var viewModel: OrderPayViewModel

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relet_order_create)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // This order is required: observeViewModel assigns the lateinit viewModel, which initViews
        // writes to right away.
        observeViewModel()
        initViews()

    }

    override fun onStart() {
        super.onStart()
        // onStart runs again after every onStop, but unregistering happens only in onDestroy or
        // when leaving. Without this check a restart would register twice, which EventBus rejects
        // with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // This runs on every stop, not only when finishing, so the view model's subscriptions are
        // cleared each time the screen goes to the background.
        viewModel.disposables.clear()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun initViews(){
        // throttleFirst drops any further taps within 200 ms of the first one, so one burst of
        // taps runs goBack only once.
        layout_bar.findViewById<View>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe { goBack() }
        vp_container.adapter = FragmentTabAdapter(supportFragmentManager,
            listOf( CheckReletOrderFragment(), ChoosePayFragment2()))
        // Status 0 shows page 0 (confirm order). Setting orderNum fires its observer, which calls
        // loadOrder.
        viewModel.submitStatus.value = 0
        viewModel.orderNum.value = intent.getStringExtra("id")
    }

    override fun observeViewModel(){
        viewModel = ViewModelProviders.of(this).get(OrderPayViewModel::class.java)

        viewModel.submitStatus.observe(this, Observer {
            when {
                // A null status also lands here, because null != 0. Only 1 switches the page; any
                // other non-zero value, such as 2, changes nothing.
                it != 0 -> {
                    if (it == 1) {
                        vp_container.setCurrentItem(it, true)
                        layout_bar.findViewById<TextView>(R.id.tv_title).text = "支付订单"
                    }
                }
                else -> {
                    // Only 0 reaches this branch, so the !! cannot throw.
                    vp_container.setCurrentItem(it!!, true)
                    layout_bar.findViewById<TextView>(R.id.tv_title).text = "确认订单"
                }
            }
        })

        viewModel.loading.observe(this, Observer {
            if (it) WaitDialog.show(this@ReletOrderCreateActivity, "请稍等")
            else com.kongzue.dialog.v3.TipDialog.dismiss()
        })

        viewModel.message.observe(this, Observer {
            when(it.type){
                0 -> {
                    Toast.makeText(this@ReletOrderCreateActivity,it.content,Toast.LENGTH_SHORT).show()
                }
                // Types 1 and 5 open the login screen without a toast. Type 0 and every other type
                // show the content as a toast.
                1, 5 -> {
                    startActivity(Intent(this@ReletOrderCreateActivity, LoginActivity::class.java))
                }
                else -> {
                    Toast.makeText(this@ReletOrderCreateActivity, it.content, Toast.LENGTH_SHORT).show()
                }
            }

        })

        // loadOrder takes no argument and fires for each new orderNum value.
        viewModel.orderNum.observe(this, Observer {
            viewModel.loadOrder()
        })

        viewModel.payResult.observe(this, Observer {
            if(it.isPay){
               // Unregistering before leaving means no further pay pushes reach this finishing
               // instance.
               EventBus.getDefault().unregister(this)
                startActivity(Intent(this@ReletOrderCreateActivity, MyRentOrderListActivity::class.java).also { intent ->
                    intent.putExtra("pos",1)
                })
                finish()
            }
        })


    }

    override fun goBack() {
        // A null status counts as 0, so back simply closes the screen.
        val subStatus = viewModel.submitStatus.value?:0
        if (subStatus == 1) {
            // On the pay page with no orderResult yet, back returns to the confirm page instead of
            // closing. With a result, it opens the order list and then finishes.
            if (viewModel.orderResult.value == null) {
                viewModel.submitStatus.value = 0
                return
            } else {
                EventBus.getDefault().unregister(this@ReletOrderCreateActivity)
                startActivity(Intent(this, MyRentOrderListActivity::class.java))
            }
        }else
        {
            EventBus.getDefault().unregister(this@ReletOrderCreateActivity)

        }
        finish()
    }


    /**
     * Only pushes whose content is "WX" are handled. Type 0 triggers queryPayResult, and any other
     * type shows a retry toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPay(msg: PushPayload){
        when(msg.content) {
            "WX"->{
                if(msg.type == 0){
                    viewModel.queryPayResult()
                }else{
                    Toast.makeText(this@ReletOrderCreateActivity,"支付失败，请重试",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
