/*
 * Order confirmation screen for a cleaning-service product, split into two pager pages. onCreate
 * sets up observers and views first, then fills the view model from intent extras: the product
 * JSON in "data", the "count" and the pick times. When orderResult emits, the pager moves to page
 * 1. A paid payResult opens the order list and closes the screen. EventBus is registered in
 * onStart and unregistered in onDestroy, so WeChat pay messages reach onWXPay, which asks the view
 * model to query the payment result.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.ServePagerAdapter
import com.privebex.shisanyi.data.NormalProductData
import com.privebex.shisanyi.data.PickTimeData
import com.privebex.shisanyi.databinding.NormalCleanServeOrderBinding
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.ServiceFactory
import com.privebex.shisanyi.viewmodel.OrderViewModel4
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NormalCleanServeOrderActivity: BaseActivity() {
    private lateinit var binding: NormalCleanServeOrderBinding
    private lateinit var viewModel: OrderViewModel4

    private fun setupPickTimes() {
        // Missing extras default to 0, so with neither extra the range is 0..0 and the list holds
        // one entry, PickTimeData(0).
        val startTime = intent.getIntExtra("startTime",0)
        val endTime = intent.getIntExtra("endTime",0)
        val times = ArrayList<PickTimeData>()
        // The range is inclusive. startTime 8 and endTime 10 give 8, 9 and 10. If endTime is below
        // startTime, the list is empty.
        for (time in startTime..endTime){
            times.add(PickTimeData(time))
        }
        viewModel.pickTimes.setValue(times)
    }

    /**
     * Page 1 is only reached through the orderResult observer. Without an order result, back sets
     * submitState to 0 and returns, so the screen stays open. Once an order exists, back opens the
     * order list, with "pos" 1 when a paid result is present, and then finishes.
     */
    override fun goBack(){
        // On page 0 no list screen is opened, and the activity just finishes.
        if(binding.vpContainer.currentItem == 1){
            if(viewModel.orderResult.value == null) {
                viewModel.submitState.setValue(0)
                return
            } else {
                // Comparing with true also sends a null payResult down this branch, which opens
                // the list without "pos".
                if (viewModel.payResult.value?.isPay() != true){
                    startActivity(Intent(this,MyServiceOrderListActivity::class.java))
                }else{
                    val intent = Intent(this, MyServiceOrderListActivity::class.java)
                    intent.putExtra("pos", 1)
                    startActivity(intent)
                }
            }
        }
        finish()
    }

    override fun initViews(){
        binding.vpContainer.adapter = ServePagerAdapter(supportFragmentManager)
        binding.layoutBar.tvTitle.text = "订单确认"
        // throttleFirst keeps the first tap and drops any further taps for 200 ms, so rapid taps
        // don't run goBack several times.
        binding.layoutBar.llBack.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }
    }



    override fun observeViewModel(){
        // viewModel is lateinit and is only assigned here, so this method must run before anything
        // reads viewModel.
        viewModel = ViewModelProviders.of(this).get(OrderViewModel4::class.java)
        //加载中弹窗
        viewModel.loading.observe(this, Observer { isLoading ->
            if(isLoading){
                WaitDialog.show(this@NormalCleanServeOrderActivity,"加载中...")
            }else{
                TipDialog.dismiss()
            }
        })
        //异常信息
        viewModel.message.observe(this, Observer {
            // Message types 1 and 5 open the login screen. Every other type shows its content as a
            // toast.
            if (it.type == 1 || it.type == 5) {
                startActivity(Intent(this@NormalCleanServeOrderActivity, LoginActivity::class.java))
            } else {
                Toast.makeText(this@NormalCleanServeOrderActivity, it.content, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.orderResult.observe(this, Observer {
            // Any emission moves the pager to page 1, whatever the value is.
            binding.vpContainer.currentItem = 1
        })

        viewModel.payResult.observe(this, Observer {
            // An unpaid result is ignored here, and goBack opens the list without "pos" for it.
            if(it.isPay()){
                Toast.makeText(this,"支付成功",Toast.LENGTH_SHORT).show()
                val intent = Intent(this, MyServiceOrderListActivity::class.java)
                intent.putExtra("pos", 1)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NormalCleanServeOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()

        // This order matters: viewModel is assigned in observeViewModel, and the setValue calls
        // just below depend on it.
        observeViewModel()
        initViews()

        viewModel.product.setValue(ServiceFactory.gson.fromJson(intent.getStringExtra("data"), NormalProductData::class.java))
        viewModel.normalSum.setValue(intent.getIntExtra("count", 0))
        setupPickTimes()
    }

    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible. The guard stops a second register
        // call, which EventBus rejects for an already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * MAIN delivery runs this handler on the UI thread, so it can show a toast and call the view
     * model directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPay(msg: PushPayload) {
        // Only messages whose content is "WX" are handled. Any other content is ignored.
        when (msg.content) {
            "WX" -> {
                // Type 0 triggers a server query for the payment result. Any other type only shows
                // the retry toast.
                if (msg.type == 0) {
                    viewModel.queryPayResult()
                } else {
                    Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
