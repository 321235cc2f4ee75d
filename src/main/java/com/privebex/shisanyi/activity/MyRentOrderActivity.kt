/*
 * Shows a rent order in two steps, confirm and then pay, as two pages of one pager. The shared
 * PayViewModel drives them: its status picks the page and title, setting orderNum starts the order
 * fetch, and a true payResult closes the screen with result code 2. Pay outcomes arrive as
 * PushPayload events on EventBus, which the activity registers for in onStart and releases before
 * finishing. observeViewModel must run before initViews, because only it assigns viewModel.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.RentOrderInfoFragment
import com.privebex.shisanyi.pay.ChoosePayFragment5
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.PayViewModel

import kotlinx.android.synthetic.main.activity_my_rent_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

class MyRentOrderActivity : BaseActivity() {
    private lateinit var viewModel: PayViewModel

    // Status 0 is the confirm page, 1 the pay page; back from the pay page returns to confirm.
    override fun goBack() {
        // A status not yet set counts as 0, so back then closes the screen; any value other than 0
        // or 1 makes back do nothing.
        when(viewModel.status.value ?: 0) {
            0 -> {
                // Unregistering here, before finish, keeps pay events from reaching a closing
                // screen; onDestroy checks isRegistered, so it won't unregister twice.
                EventBus.getDefault().unregister(this)
                finish()
            }
            1 -> viewModel.status.value = 0
        }
    }

    override fun initViews() {
        // throttleFirst drops further taps within 200 ms of the first, so one quick double tap
        // steps back only once.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe { goBack() }
        // Page indexes match status values: page 0 is order info (confirm) and page 1 is pay
        // choice, so status can be passed straight to setCurrentItem.
        vp_container.adapter = FragmentTabAdapter(supportFragmentManager,
            listOf<Fragment>(RentOrderInfoFragment(), ChoosePayFragment5()))

        // The orderNum observer is already attached, so this assignment triggers fetchOrder for
        // the id passed in the intent.
        viewModel.orderNum.value = intent.getStringExtra("id")
        viewModel.status.value = 0
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        viewModel.orderNum.observe(this, Observer {
            viewModel.fetchOrder()
        })
        viewModel.message.observe(this, Observer {
            when(it.type) {
                // Message types 1 and 5 open the login screen instead of a toast; all other types
                // show content as a short toast.
                1, 5 -> startActivity(Intent(this, LoginActivity::class.java))
                else -> Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.status.observe(this, Observer {
            when(it) {
                0 -> {
                    vp_container.setCurrentItem(it, true)
                    layout_bar.findViewById<TextView>(R.id.tv_title).text = "确认订单"
                }
                1 -> {
                    vp_container.setCurrentItem(it, true)
                    layout_bar.findViewById<TextView>(R.id.tv_title).text = "支付订单"
                }
            }
        })

        viewModel.loading.observe(this, Observer {
            if (it) WaitDialog.show(this, "请稍等") else TipDialog.dismiss()
        })

        viewModel.payResult.observe(this, Observer {
            if (it.isPay) {
                EventBus.getDefault().unregister(this)
                // Result code 2 hands the original intent back to the caller, which tells it the
                // order was paid.
                setResult(2, intent)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_rent_order)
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

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen comes back into view, and EventBus throws when an
        // already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Events are delivered on the main thread, so the handler can show toasts and call the view
     * model directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPay(msg: PushPayload) {
        when(msg.content) {
            "WX" -> {
                // Type 0 marks a successful WX payment; fetchPayResult then checks it, and a paid
                // result closes the screen through the payResult observer.
                if (msg.type == 0) {
                    viewModel.fetchPayResult()
                } else {
                    Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show()
                }
                Log.e("pay", msg.content)
            }
        }
    }
}
