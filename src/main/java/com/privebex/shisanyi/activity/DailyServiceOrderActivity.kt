/*
 * Runs a two-step order flow for one service: a confirm page and a pay page in a pager, with the
 * view model's orderStep choosing the page and the title. The "id" extra becomes serviceCode,
 * whose observer calls loadService. A coupon picked in CouponListActivity comes back through
 * onActivityResult into viewModel.coupon. Pay events arrive over EventBus as PushPayload and lead
 * to fetchPayResult, and a paid payResult opens the service order list. EventBus is registered in
 * onStart and unregistered only on the paths that finish the activity.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.data.CouponData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.CheckDailyServiceOrderFragment
import com.privebex.shisanyi.pay.ChoosePayFragment6
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.NoScrollViewPager
import com.privebex.shisanyi.viewmodel.ServiceOrderViewModel

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DailyServiceOrderActivity : BaseActivity() {

    private lateinit var viewModel: ServiceOrderViewModel

    /**
     * Indexed by orderStep in the pager's order: 0 goes with CheckDailyServiceOrderFragment and 1
     * with ChoosePayFragment6.
     */
    private val tabTitles = arrayListOf("确认订单","支付订单")

    override fun goBack() {
        // A null step counts as 0, and every step other than 1 unregisters and finishes.
        when(viewModel.orderStep.value ?: 0){
            1 -> {
                // Without a placed order, going back returns to the confirm step
                if(viewModel.orderResult.value != null) {
                    EventBus.getDefault().unregister(this)
                    // != true also covers a null payResult, which opens the list without a pos
                    // extra.
                    if(viewModel.payResult.value?.isPay() != true)
                        startActivity(Intent(this, MyServiceOrderListActivity::class.java))
                    else{
                        val intent = Intent(this, MyServiceOrderListActivity::class.java)
                        // pos 1 is used only for a paid result, matching the successful-payment
                        // path.
                        intent.putExtra("pos", 1)
                        startActivity(intent)
                    }
                    finish()
                } else
                    viewModel.orderStep.value = 0
            }
            else -> {
                EventBus.getDefault().unregister(this)
                finish()
            }
        }
    }

    override fun initViews() {
        findViewById<NoScrollViewPager>(R.id.vp_container).adapter = FragmentTabAdapter(supportFragmentManager, arrayListOf<Fragment>(CheckDailyServiceOrderFragment(), ChoosePayFragment6()))
        findViewById<View>(R.id.layout_bar).findViewById<View>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe {
                goBack()
            }
        // Setting the code fires the serviceCode observer, which calls loadService, so
        // observeViewModel must have run first.
        viewModel.serviceCode.value = intent.getStringExtra("id")
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ServiceOrderViewModel::class.java)

        viewModel.serviceCode.observe(this, Observer {
            viewModel.loadService()
        })

        viewModel.orderStep.observe(this, Observer {
            // Null or any step outside 0..1 goes to goBack; for example, orderStep 2 falls to
            // goBack's else branch, which unregisters and finishes.
            if(it == null || (it != 0 && it != 1)){
                goBack()
            }else{
                findViewById<NoScrollViewPager>(R.id.vp_container).setCurrentItem(it, true)
                findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text = tabTitles[it]
            }
        })
        viewModel.errorMessage.observe(this, Observer {
            when(it.type){
                1, 5 -> startActivity(Intent(this, LoginActivity::class.java))
                else -> Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.loading.observe(this, Observer {
            if(it) WaitDialog.show(this, "请稍等") else TipDialog.dismiss()
        })
        viewModel.payResult.observe(this, Observer {
            // Only a paid result acts here; an unpaid one is ignored by this observer.
            if(it.isPay()){
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                val intent = Intent(this, MyServiceOrderListActivity::class.java)
                intent.putExtra("pos", 1)
                startActivity(intent)
                EventBus.getDefault().unregister(this)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result code 2 is the one CouponListActivity sets for both a pick and a clear.
        when(requestCode){
            1 -> {
                when(resultCode){
                    2 -> {
                        // data!! throws if the result carries no Intent, and a missing "isClear"
                        // defaults to true, which clears the coupon.
                        if(data!!.getBooleanExtra("isClear", true))
                            viewModel.coupon.value = null
                        else{
                            // Rebuilds the coupon from the extras CouponListActivity puts, with
                            // each number 0 when absent.
                            viewModel.coupon.value = CouponData().apply {
                                couponId = data.getStringExtra("couponId")
                                discount = data.getIntExtra("discount", 0)
                                type = data.getIntExtra("couponType", 0)
                                decreaseValue = data.getIntExtra("decreaseValue", 0)
                                value = data.getIntExtra("value", 0)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_service_order)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        observeViewModel()
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus rejects registering the
        // same subscriber twice, so the check is needed.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Clears the view model's disposables on each stop, while EventBus stays registered across
        // stops.
        viewModel.disposables.clear()
    }

    /**
     * MAIN mode delivers the event on the main thread, where the toast below can be shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPay(msg: PushPayload) {
        when(msg.content){
            "WX" -> {
                // Type 0 asks the view model for the pay result, and any other type shows a
                // failure toast; payloads whose content is not "WX" are ignored.
                when(msg.type){
                    0 -> viewModel.fetchPayResult()
                    else -> Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
