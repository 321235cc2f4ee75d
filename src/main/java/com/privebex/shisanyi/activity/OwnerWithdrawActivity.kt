/*
 * Runs a withdrawal screen that lets the user pick Alipay or WeChat, shows how the chosen account
 * is bound, and submits an amount through WalletViewModel. LiveData observers registered in
 * observeViewModel drive the UI: the selected channel (withdrawCount) triggers an account check,
 * and the payAccount result sets pendingCount, which submitWithdraw reads to choose between
 * withdrawing, binding an Alipay account or asking for WeChat binding. EventBus delivers
 * PushPayload messages to onWXLogin, and loginPending suppresses them while the login screen is
 * open. observeViewModel must run before initViews, because it creates the view model that
 * initViews uses.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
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
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.WalletViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_owner_withdraw.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OwnerWithdrawActivity : BaseActivity() {
    /**
     * Assigned in observeViewModel; any access before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: WalletViewModel
    /**
     * WeChat API handle created in initViews and used only when the user taps the bind-WeChat
     * prompt.
     */
    private lateinit var api: IWXAPI
    /**
     * Set when the view model asks for a login and cleared in onStart, so WeChat payloads are
     * ignored only between those two points.
     */
    private var loginPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_withdraw)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // Must stay ahead of initViews, which calls viewModel.loadTotalIncome and checkPayAccount.
        observeViewModel()
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // The guard keeps repeated onStart calls from registering twice; goBack is the only place
        // that unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        loginPending = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLogin(msg: PushPayload) {
        // Only payloads of type 1000 are used, and content must be non-null or the !! throws.
        if (!loginPending && msg.type == 1000) {
            viewModel.loginWithWeChat(msg.content!!)
        }
    }

    override fun initViews() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "提现"
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe { goBack() }
        // Each channel icon only sets withdrawCount; the icon swap and account check happen in its
        // observer.
        iv_alipay.clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe { viewModel.withdrawCount.value = 0 }
        iv_wxpay.clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe { viewModel.withdrawCount.value = 1 }
        btn_submit.clicks()
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe { submitWithdraw() }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        viewModel.loadTotalIncome()
        viewModel.checkPayAccount()
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(WalletViewModel::class.java)
        // Opening the screen leaves withdrawCount unset, so payAccount results are handled as
        // Alipay (the ?: 0 default) until an icon is tapped.
        viewModel.withdrawCount.observe(this, Observer {
            // Every switch between Alipay (0) and WeChat (1) rechecks the bound account, which
            // runs the payAccount observer below.
            viewModel.checkPayAccount()
            if (it == 0) {
                iv_alipay.setImageResource(R.mipmap.icon_pay_choose)
                iv_wxpay.setImageResource(R.mipmap.icon_pay_unchoose)
            } else if (it == 1) {
                iv_alipay.setImageResource(R.mipmap.icon_pay_unchoose)
                iv_wxpay.setImageResource(R.mipmap.icon_pay_choose)
            }
        })
        viewModel.statusResult.observe(this, Observer {
            // Any non-null status result switches to the success panel and hides the payment and
            // info sections.
            if (it != null) {
                ll_success.visibility = View.VISIBLE
                ll_pay.visibility = View.GONE
                ll_info.visibility = View.GONE
                ll_back.setBackgroundColor(resources.getColor(R.color.white))
            }
        })
        viewModel.messageData.observe(this, Observer {
            when (it.type) {
                0 -> Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
                // Types 1 and 5 open LoginActivity; other types show their content as a toast.
                1, 5 -> {
                    Log.e("chord", "should login")
                    loginPending = true
                    startActivity(Intent(this, LoginActivity::class.java))

                }
                else -> {
                    Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
                }
            }
        })
        viewModel.loading.observe(this, Observer {
            // Shows a wait dialog while loading and dismisses it through TipDialog when loading
            // ends.
            if (it) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })
        // pendingCount: -1 account already bound, 1 Alipay account must be entered, 2 WeChat not bound yet
        viewModel.payAccount.observe(this, Observer {
            when (viewModel.withdrawCount.value?:0) {
                0 -> {
                    // A bound Alipay account locks the input and shows it; tapping tv_error clears
                    // isAliPay and re-posts the same object, so this observer runs again through
                    // the else branch and reopens the account and name fields.
                    if (it.isAliPay) {
                        viewModel.pendingCount.value = -1
                        et_account.isEnabled = false
                        et_account.setText("您目前绑定的账号为:${it.aliPayName}")
                        tv_error.visibility = View.VISIBLE
                        tv_error.text = "点击此处更换支付宝账号"
                        et_name.visibility = View.GONE
                        tv_error.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
                            val data = viewModel.payAccount.value!!
                            data.isAliPay = false
                            viewModel.payAccount.value = data
                        }
                    } else {
                        viewModel.pendingCount.value = 1
                        et_account.isEnabled = true
                        et_account.setText("")
                        tv_error.visibility = View.GONE
                        et_name.visibility = View.VISIBLE
                    }
                }
                1 -> {
                    et_account.isEnabled = false
                    et_name.visibility = View.GONE
                    if (it.isWx) {
                        viewModel.pendingCount.value = -1
                        tv_error.visibility = View.GONE
                        et_account.setText("您已经绑定微信账号")
                    } else {
                        viewModel.pendingCount.value = 2
                        et_account.setText("您尚未绑定微信账号")
                        tv_error.visibility = View.VISIBLE
                        tv_error.text = "点击此处绑定微信账号"
                        // Sends a SendAuth request with the userinfo scope when WeChat is
                        // installed; otherwise it only shows a toast.
                        tv_error.clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
                            if (api.isWXAppInstalled) {
                                val req = SendAuth.Req().apply {
                                    scope = "snsapi_userinfo"
                                    state = "shisanyi_login"
                                }
                                api.sendReq(req)
                            } else {
                                Toast.makeText(this@OwnerWithdrawActivity, "尚未安装微信", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun goBack() {
        // Unregisters from EventBus before finishing, so no more payloads reach onWXLogin.
        EventBus.getDefault().unregister(this)
        finish()
    }

    private fun submitWithdraw() {
        // Every branch that does not return fills tips, which the single toast at the end shows.
        var tips = ""
        when {
            TextUtils.isEmpty(et_withdraw.text) -> tips = "请输入提现金额"
            et_withdraw.text.toString().toDoubleOrNull() == null -> tips = "请输入提现金额"
            (viewModel.income.value ?: 0) < Math.round(et_withdraw.text.toString().toDouble() * 100) -> tips = "您输入的金额大于您目前的收入总额"
            else -> {
                // The text is turned into cents by rounding: "12.345" gives 1234.5, which rounds
                // to 1235. The check before this one compares the same value against income, so
                // with income 1000 an input of "10.01" (1001) is rejected.
                val count = Math.round(et_withdraw.text.toString().toDouble()*100)
                // A null pendingCount counts as 1, which asks for Alipay account details.
                when (viewModel.pendingCount.value ?: 1) {
                    -1 -> {
                        // The account is already bound, so only the amount is sent.
                        viewModel.updateStatus(count.toInt())
                        return
                    }
                    1 -> {
                        when {
                            TextUtils.isEmpty(et_account.text) -> tips = "请输入您的支付宝账号"
                            TextUtils.isEmpty(et_name.text) -> tips = "请输入您的姓名"
                            else -> {
                                // An Alipay account and name are bound together with the
                                // withdrawal amount in one call.
                                viewModel.bindAccount(count.toInt(), et_account.text.toString(),et_name.text.toString())
                                return
                            }
                        }
                    }
                    // WeChat withdrawal stays blocked until binding succeeds and payAccount reports
                    // isWx.
                    2 -> {tips = "请绑定微信账号"}
                    else -> return
                }
            }
        }
        // Reached only through a validation failure or the WeChat-binding prompt.
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show()
    }
}
