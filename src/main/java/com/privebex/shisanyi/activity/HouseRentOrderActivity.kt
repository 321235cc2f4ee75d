/*
 * Runs the two-step flow for a rent order: a confirmation page, then a payment page, held in a
 * NoScrollViewPager so only code changes the page. The view model's orderCreated value is the page
 * index. Its observer moves the pager and swaps the title, and goBack reads it to decide where
 * back leads. The intent's house id goes into houseId, whose observer loads house and user data. A
 * WeChat payment result arrives as an EventBus PushPayload and leads to fetchPayResult; a paid
 * payResult then opens the order list at pos 1 and closes this screen.
 */
package com.privebex.shisanyi.activity

import android.annotation.SuppressLint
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
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.CheckDayRentOrderFragment
import com.privebex.shisanyi.pay.CheckRentOrderFragment
import com.privebex.shisanyi.pay.ChoosePayFragment4
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.NoScrollViewPager
import com.privebex.shisanyi.viewmodel.RentOrderViewModel
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HouseRentOrderActivity : BaseActivity() {

    private lateinit var pagerAdapter: FragmentTabAdapter
    private lateinit var viewModel: RentOrderViewModel

    /**
     * A null orderCreated counts as page 0.
     */
    override fun goBack() {
        when (viewModel.orderCreated.value ?: 0) {
            // Second page: return to the first one while no order exists, else open the order list
            1 -> {
                // On the payment page with no order result, setting orderCreated to 0 moves the
                // pager back to confirmation through its observer, and the activity stays open.
                if (viewModel.orderResult.value == null) {
                    viewModel.orderCreated.value = 0
                    return
                }

                // An order exists, so the list opens on its default tab, or at pos 1 once payment
                // is confirmed; either way the activity then finishes.
                if (viewModel.payResult.value?.isPay != true) {
                    startActivity(
                        Intent(
                            this@HouseRentOrderActivity,
                            MyRentOrderListActivity::class.java
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this@HouseRentOrderActivity,
                            MyRentOrderListActivity::class.java
                        ).apply {
                            putExtra("pos", 1)
                        })
                }
            }
            else -> {
                // Leaving from the first page drops the EventBus subscription before finishing;
                // onDestroy checks registration, so this does not repeat.
                EventBus.getDefault().unregister(this)
            }
        }
        finish()
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // Intent type 0 selects the day-rent confirmation page, and a missing extra defaults to 0
        // too. Both lists end with the same payment fragment, so page 1 is always payment.
        val flist = when (intent.getIntExtra("type", 0)) {
            0 -> listOf<Fragment>(CheckDayRentOrderFragment(), ChoosePayFragment4())
            else -> listOf<Fragment>(CheckRentOrderFragment(), ChoosePayFragment4())
        }

        pagerAdapter = FragmentTabAdapter(
            supportFragmentManager,
            flist
        )

        findViewById<NoScrollViewPager>(R.id.vp_container).apply {
            adapter = pagerAdapter
        }

        findViewById<View>(R.id.layout_bar).run {
            findViewById<TextView>(R.id.tv_title).apply {
                text = "确认订单"
            }

            findViewById<View>(R.id.ll_back).apply {
                clicks()
                    .throttleFirst(200, TimeUnit.MILLISECONDS)!!
                    .subscribe { goBack() }
            }
        }

        // Set after observeViewModel has run, so the houseId observer calls loadHouseAndUser once
        // the activity starts; the extra may be null.
        viewModel.houseId.value = intent.getStringExtra("id")
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(RentOrderViewModel::class.java)

        viewModel.orderCreated.observe(this, Observer {
            // Negative values leave the pager where it is. Only 0 and 1 change the title; other
            // values keep the current one.
            if (it > -1) {
                findViewById<NoScrollViewPager>(R.id.vp_container).apply {
                    setCurrentItem(it, true)
                }
            }

            when (it) {
                0 -> findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).apply {
                    text = "确认订单"
                }
                1 -> findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).apply {
                    text = "支付订单"
                }
            }
        })

        viewModel.houseId.observe(this, Observer {
            viewModel.loadHouseAndUser()
        })

        viewModel.loading.observe(this, Observer {
            if (it) {
                WaitDialog.show(
                    this,
                    "请稍等"
                )
            } else TipDialog.dismiss()
        })

        viewModel.message.observe(this, Observer {
            when (it.type) {
                1, 5 ->
                    startActivity(Intent(
                        this@HouseRentOrderActivity,
                        LoginActivity::class.java
                    ))
                else -> {
                    Toast.makeText(
                        this@HouseRentOrderActivity,
                        it.content as CharSequence,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        viewModel.payResult.observe(this, Observer {
            // Only a paid result acts here, and an unpaid one is ignored. Opening the list at pos
            // 1 matches goBack's paid branch.
            if (it.isPay) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, MyRentOrderListActivity::class.java).apply {
                    putExtra("pos", 1)
                })
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_rent_order)

        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()

        observeViewModel()
        initView()
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the handler can touch the view model and
     * show toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPay(msg: PushPayload) {
        // A null content becomes empty and is ignored, and only "WX" is handled. Type 0 asks the
        // view model for the pay result; any other type shows a retry toast.
        when (msg.content ?: "") {
            "WX" -> {
                if (msg.type == 0) {
                    viewModel.fetchPayResult()
                } else Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show()

            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus throws when a subscriber
        // registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Cleared on each stop, not just on close.
     */
    override fun onStop() {
        super.onStop()
        viewModel.disposables.clear()
    }

    override fun onDestroy() {
        // goBack may already have unregistered, so unregister only while still registered, before
        // super.onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
