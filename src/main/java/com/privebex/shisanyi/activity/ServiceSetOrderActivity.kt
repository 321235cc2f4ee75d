/*
 * Walks a service-package order through two pager pages, confirmation (orderCreated 0) and payment
 * (orderCreated 1), with OrderViewModel2 holding the shared state. initViews fills servicePackage
 * from the launching intent's extras. The observers map orderCreated, message, loading and
 * payResult onto page changes, dialogs and toasts, and a WeChat pay event arriving through
 * EventBus triggers a pay-result query. The activity registers with EventBus in onStart and
 * unregisters on goBack's finishing branches and on a successful payResult. observeViewModel has
 * to run before initViews, because initViews writes to the lateinit viewModel.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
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
import com.privebex.shisanyi.data.ServePackageData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.ChoosePayFragment
import com.privebex.shisanyi.pay.CheckServiceSetOrderFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.NoScrollViewPager
import com.privebex.shisanyi.viewmodel.OrderViewModel2

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ServiceSetOrderActivity  : BaseActivity() {

    private lateinit var viewModel: OrderViewModel2

    // On the pay page with an order already created, leave to the order list
    override fun goBack() {
        // A null orderCreated is treated as 0 and falls into the else branch, which finishes the
        // screen.
        when (viewModel.orderCreated.value ?: 0) {
            1 -> {
                // On the pay page with no orderResult yet, back only returns to the confirm page,
                // and the early return skips finish().
                if (viewModel.orderResult.value == null) {
                    viewModel.orderCreated.value = 0
                    return
                } else {
                    // The screen unregisters from EventBus before finishing, so every finishing
                    // path in goBack passes through one of the unregister calls.
                    EventBus.getDefault().unregister(this)
                    // A null payResult counts as unpaid, so the list opens without a "pos" extra.
                    if (viewModel.payResult.value?.isPay != true) {
                        startActivity(
                            Intent(
                                this,
                                MyServiceOrderListActivity::class.java
                            )
                        )
                    } else {
                        // A paid result opens the order list on tab 1.
                        val intent = Intent(this, MyServiceOrderListActivity::class.java)
                        intent.putExtra("pos", 1)
                        startActivity(intent)
                    }
                }
            }
            else -> {
                EventBus.getDefault().unregister(this)
            }
        }
        // Reached by every branch except the early return above.
        finish()
    }

    override fun initViews() {
        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text = "确认订单"
        findViewById<View>(R.id.layout_bar).findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }

        // Index 0 is the confirm page and index 1 the pay page, matching the orderCreated values
        // the observer passes to setCurrentItem.
        val fragments =
            arrayListOf<Fragment>(CheckServiceSetOrderFragment(), ChoosePayFragment())
        findViewById<NoScrollViewPager>(R.id.vp_container).adapter =
            FragmentTabAdapter(supportFragmentManager, fragments)
        // Built from the starting intent's extras. A missing duration or price becomes -1, a
        // missing type becomes false, and missing strings stay null.
        viewModel.servicePackage.value =  ServePackageData().apply {
            id = intent.getStringExtra("id")
            effectiveTime = intent.getIntExtra("duration", -1)
            isType = intent.getBooleanExtra("type", false)
            packageName = intent.getStringExtra("title")
            picture = intent.getStringExtra("picture")
            price = intent.getIntExtra("price", -1)
        }
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(OrderViewModel2::class.java)
        with(viewModel) {
            orderCreated.observe(this@ServiceSetOrderActivity, Observer {
                when (it) {
                    // Only 0 and 1 move the pager and set the title; any other value is ignored
                    // here.
                    0, 1 -> {
                        findViewById<NoScrollViewPager>(R.id.vp_container).setCurrentItem(it, true)
                        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text =
                            if (it == 0) {
                                "确认订单"
                            } else {
                                "支付订单"
                            }

                    }
                }
            })
            message.observe(this@ServiceSetOrderActivity, Observer {
                when (it.type) {
                    1, 5 -> {
                        startActivity(
                            Intent(
                                this@ServiceSetOrderActivity,
                                LoginActivity::class.java
                            )
                        )
                    }
                    else -> {
                        Toast.makeText(this@ServiceSetOrderActivity, it.content, Toast.LENGTH_SHORT)
                            .show()
                    }

                }
            })
            loading.observe(this@ServiceSetOrderActivity, Observer {
                if (it) {
                    // A true value shows a wait dialog with a short message.
                    WaitDialog.show(this@ServiceSetOrderActivity, "请稍等")
                } else {
                    TipDialog.dismiss()
                }
            })
            payResult.observe(this@ServiceSetOrderActivity, Observer {
                // A result with isPay false is ignored here. Only success leaves the screen,
                // opening the order list with "pos" set to 1.
                if (it.isPay) {
                    Toast.makeText(this@ServiceSetOrderActivity, "支付成功", Toast.LENGTH_SHORT)
                        .show()
                    val intent = Intent(this@ServiceSetOrderActivity, MyServiceOrderListActivity::class.java)
                    intent.putExtra("pos", 1)
                    startActivity(intent)
                    // Unregisters before finish, as goBack does, so no further pay events reach
                    // this activity.
                    EventBus.getDefault().unregister(this@ServiceSetOrderActivity)
                    finish()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_set_order)
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true)
            navigationBarColor(R.color.white)
            fitsSystemWindows(true)
            init()
        }
        observeViewModel()
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen returns to the foreground, and EventBus refuses to
        // register the same subscriber twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    // WeChat pay callback: type 0 means the payment went through
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPay(msg: PushPayload) {
        // Only payloads whose content is "WX" are handled; any other payload is dropped.
        when (msg.content) {
            "WX" -> {
                // Logs the type of every WX payload, successful ones included.
                Log.e("payErr", msg.type.toString())
                if (msg.type == 0) {
                    // The callback does not finish the order by itself; viewModel.queryPayResult()
                    // is asked for the result.
                    viewModel.queryPayResult()
                } else {
                    // Any nonzero type shows a retry toast and leaves the pay page as it is.
                    Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
