/*
 * Shows a single order as a two-page ViewPager. The first page shows order details and the second
 * is the payment page. The shared PayViewModel's status value picks the visible page and the
 * toolbar title. onCreate calls observeViewModel before initView because initView writes into the
 * lateinit viewModel. Writing orderNum there starts fetchOrder through its observer. WeChat pay
 * outcomes arrive over EventBus, which is registered in onStart. A success asks the server for the
 * pay result, and a payResult with isPay true sets result code 2 and closes the screen.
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
import com.privebex.shisanyi.data.PayResultData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.ChoosePayFragment3
import com.privebex.shisanyi.pay.OrderInfoFragment
import com.privebex.shisanyi.pay.ServiceOrderInfoFragment
import com.privebex.shisanyi.pay.ServiceSetOrderInfoFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.PayViewModel

import kotlinx.android.synthetic.main.activity_my_service_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

class MyServiceOrderActivity : BaseActivity() {

    private lateinit var vpAdapter: FragmentTabAdapter

    private lateinit var viewModel: PayViewModel

    /**
     * Back handling follows status, with null read as 0: on the details page it leaves, on the
     * payment page it returns to details, and any other status does nothing.
     */
    override fun goBack() {
        when (viewModel.status.value ?: 0) {
            0 -> {
                // The screen unregisters from EventBus before finishing from the details page;
                // onDestroy releases any registration that is left.
                EventBus.getDefault().unregister(this)
                finish()
            }
            1 -> {
                viewModel.status.value = 0
            }
            else -> {
            }
        }
    }

    override fun initView() {
        // throttleFirst keeps only the first tap in each 200 ms window, so a double tap runs
        // goBack once.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe { goBack() }

        // The "type" extra, defaulting to 0, picks the details fragment (0 order info, 1 service
        // set info, 2 service info), while page 1 is ChoosePayFragment3 in every case.
        when (intent.getIntExtra("type", 0)) {
            0 -> {

                vpAdapter = FragmentTabAdapter(
                    supportFragmentManager,
                    listOf(OrderInfoFragment(), ChoosePayFragment3())
                )
            }
            1 -> {

                vpAdapter = FragmentTabAdapter(
                    supportFragmentManager,
                    listOf(ServiceSetOrderInfoFragment(), ChoosePayFragment3())
                )
            }
            2 -> vpAdapter = FragmentTabAdapter(
                supportFragmentManager,
                listOf(ServiceOrderInfoFragment(), ChoosePayFragment3())
            )
        }
        vp_container.adapter = vpAdapter
        // This write fires the orderNum observer, which loads the order through fetchOrder.
        viewModel.orderNum.value = intent.getStringExtra("id")
        // Status 0 makes the status observer show page 0 with the "order details" title.
        viewModel.status.value = 0
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        viewModel.orderNum.observe(this, Observer<String> {
            viewModel.fetchOrder()
        })
        // Message types 1 and 5 open the login screen, and every other type shows its content as a
        // toast.
        viewModel.message.observe(this, Observer<PushPayload> {
            when (it.type) {
                1, 5 -> {
                    startActivity(Intent(this@MyServiceOrderActivity, LoginActivity::class.java))
                }
                else -> {
                    Toast.makeText(this@MyServiceOrderActivity, it.content as CharSequence, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
        // Status doubles as the page index: 0 shows details and 1 shows payment with the "pay
        // order" title, while other values leave the pager unchanged.
        viewModel.status.observe(this, Observer<Int> {
            when(it){
                0 ->{
                    vp_container.setCurrentItem(it, true)
                    layout_bar.findViewById<TextView>(R.id.tv_title).text = "订单详情"
                }

                1 ->{

                    vp_container.setCurrentItem(it, true)
                    layout_bar.findViewById<TextView>(R.id.tv_title).text = "支付订单"
                }
            }
        })

        // true shows a blocking "please wait" dialog, and false closes it through
        // TipDialog.dismiss.
        viewModel.loading.observe(this, Observer<Boolean> {
            if (it) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })

        // Only a paid result reacts: it toasts success, returns result code 2 with the launching
        // intent, and finishes.
        viewModel.payResult.observe(this, Observer<PayResultData> {
            if (it.isPay) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                setResult(2, intent)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_service_order)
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
    //处理微信支付的result
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    fun onWXPay(msg: PushPayload){
        // Only payloads whose content is "WX" are handled. Type 0 counts as success and is
        // confirmed with the server through fetchPayResult, whose result reaches the payResult
        // observer. Any other type shows a "payment failed, please retry" toast.
        when (msg.content){
            "WX" -> {
                if (msg.type == 0){
                    viewModel.fetchPayResult()
                } else {
                    Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //注册EventBus，接收微信支付的结果
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
