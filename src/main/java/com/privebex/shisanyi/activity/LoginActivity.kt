/*
 * Runs a login screen that accepts either a phone number with an SMS code or WeChat authorization,
 * and hands the network work for both to LoginViewModel2. Click handlers check the input and call
 * the view model. Observers turn its countdown, message, token, WeChat result and loading LiveData
 * into UI changes, saved preferences and navigation. The WeChat reply arrives as an EventBus
 * PushPayload while another app is in front, so wxLoginPending keeps this activity subscribed
 * through the onStop that happens meanwhile.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.sdk.android.push.CommonCallback
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ShiSanYiApp
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.viewmodel.LoginViewModel2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    private lateinit var viewModel: LoginViewModel2
    /**
     * Created and registered in onCreate, then used to check that the WeChat app is installed and
     * to send the authorization request.
     */
    private lateinit var wxApi: IWXAPI
    /**
     * Sixty seconds in total, one tick per second; onFinish sets countdown to 0 in case a tick
     * was skipped.
     */
    private val countDownTimer = CodeCountDownTimer(60 * 1000L, 1 * 1000L)

    // 微信授权后等待回调期间，不注销 EventBus，保持订阅
    private var wxLoginPending = false

    /**
     * Clears the pending flag before finishing, so the onStop that follows unregisters from
     * EventBus.
     */
    override fun goBack() {
        wxLoginPending = false
        finish()
    }

    override fun bindClickListeners() {
        btn_weixin.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                if (wxApi.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "shisanyi_login"
                    // Set before sendReq because WeChat comes to the foreground and stops this
                    // activity. onStop then keeps the EventBus registration, so the type 1000
                    // reply can still reach onWXLogin.
                    wxLoginPending = true
                    wxApi.sendReq(req)
                } else {
                    Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show()
                }
            }
        ll_back.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }
        tv_send_code.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Accepts exactly eleven digits that start with 1 and have a nonzero second digit.
                // So 13812345678 passes, while 10812345678 or a ten-digit number gets a toast and
                // sends no request.
                val regex = Regex("^1[123456789]\\d{9}$")
                val phoneRule = !TextUtils.isEmpty(et_phone.text.toString()) &&
                        (regex).matches(et_phone.text.toString())
                if (phoneRule) {
                    viewModel.sendCode(et_phone.text.toString())
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                }
            }
        btn_login.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // 验证手机号是否正确
                val regex = Regex("^1[123456789]\\d{9}$")
                val phoneRule = !TextUtils.isEmpty(et_phone.text.toString()) &&
                        (regex).matches(et_phone.text.toString())
                // 验证码不能为空
                val verRule = !TextUtils.isEmpty(et_pass.text.toString())
                val loginRule = phoneRule && verRule

                if (loginRule) {
                    viewModel.login(et_phone.text.toString(), et_pass.text.toString())
                } else {
                    // The phone check wins. A valid phone with an empty code asks for the code,
                    // but an invalid phone gets the phone hint whatever the code field holds.
                    val hint = if (phoneRule) {
                        "请输入验证码"
                    } else {
                        "请输入正确的手机号"
                    }
                    Toast.makeText(this, hint, Toast.LENGTH_SHORT).show()
                }
            }
        // 用户协议
        tv_user_contract.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Type 1 here and type 2 in the next handler open the same activity for the two
                // agreement texts.
                val intent = Intent(this, LoginContractActivity::class.java).apply {
                    putExtra("type", 1)
                }
                startActivity(intent)
            }
        // 隐私政策
        tv_secret_contract.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(this, LoginContractActivity::class.java).apply {
                    putExtra("type", 2)
                }
                startActivity(intent)
            }
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(LoginViewModel2::class.java)
        viewModel.apply {
            // The value drives the send-code button: 60 starts the timer, each tick writes a
            // smaller value back here, and 0 restores the button.
            countdown.observe(this@LoginActivity, Observer { count ->
                when {
                    count != null && count == 60 -> {
                        countDownTimer.start()
                    }
                    count != null && count == 0 -> {
                        tv_send_code.setTextColor(resources.getColor(R.color.tab_select))
                        tv_send_code.isEnabled = true
                        tv_send_code.text = "发送验证码"
                    }
                    else -> {
                        // Any other value, such as 59 after a tick, greys out and disables the
                        // button and shows the seconds left.
                        tv_send_code.setTextColor(resources.getColor(R.color.txt_gray))
                        tv_send_code.isEnabled = false
                        tv_send_code.text = "请等待${count}秒"
                    }
                }
            })
            message.observe(this@LoginActivity, Observer { msg ->
                when (msg.type) {
                    0 -> Toast.makeText(this@LoginActivity, msg.content, Toast.LENGTH_SHORT).show()
                    else -> {
                        Toast.makeText(this@LoginActivity, msg.content, Toast.LENGTH_SHORT).show()
                    }
                }
            })
            token.observe(this@LoginActivity, Observer { t ->
                Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()
                // Stored with an APP_TOKEN= prefix under the key token, the same form the WeChat
                // path writes.
                ConfigPrefs.putString("token", "APP_TOKEN=$t")
                val pushService = ShiSanYiApp.pushService
                // Binds the push account to the phone number typed on screen. The screen closes
                // from the bind callback, on success or on failure.
                pushService?.bindAccount(et_phone.text.toString(), object : CommonCallback {
                    override fun onSuccess(response: String?) {
                        Log.e("acmeapp", "账号绑定成功")
                        goBack()
                    }

                    override fun onFailed(errorCode: String?, errorMessage: String?) {
                        Log.e("acmeapp", "账号绑定失败")
                        goBack()
                        Toast.makeText(this@LoginActivity, "推送绑定失败，当前无法及时推送", Toast.LENGTH_SHORT).show()
                    }
                })
            })
            wxLoginData.observe(this@LoginActivity, Observer {
                ConfigPrefs.putString("token", "APP_TOKEN=${it.token}")
                // A WeChat user whose isRegister is false still has to bind a phone. The access
                // token is passed on, and request code 1 lets onActivityResult close this screen
                // when that page returns.
                if (!it.isRegister) {
                    val intent = Intent(this@LoginActivity, BindPhoneActivity::class.java).apply {
                        putExtra("access_token", it.token)
                    }
                    startActivityForResult(intent, 1)
                } else {
                    goBack()
                }
            })
            loading.observe(this@LoginActivity, Observer {
                if (it) {
                    WaitDialog.show(this@LoginActivity, "加载中")
                } else {
                    TipDialog.dismiss()
                }
            })
        }
    }

    /**
     * Closes when the bind-phone page (request code 1) returns with any result, or when any result
     * carries result code 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 微信登陆，绑定手机号页面返回后关闭
        if (requestCode == 1 || resultCode == 2) {
            goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val bar = ImmersionBar.with(this)
        bar.navigationBarDarkIcon(true)
        bar.navigationBarColor(R.color.white)
        bar.statusBarAlpha(0f)
        bar.init()

        val APP_ID = "YOUR_WECHAT_APP_ID"
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true)
        wxApi.registerApp(APP_ID)

        // Must run before any click or onStop, since it is where the lateinit viewModel is
        // assigned.
        observeViewModel()
        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // 微信授权回调期间不重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, and a pending WeChat login
            // leaves this activity registered through onStop.
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        viewModel.disposables.clear()
        // The stop caused by switching to WeChat also passes through here. The subscription is
        // dropped only when no authorization is pending.
        if (!wxLoginPending) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    // 监听微信登陆到确认回调（微信确认了授权后）
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLogin(msg: PushPayload) {
        // Only payloads of type 1000 count as the WeChat reply, and their content goes to wxLogin.
        // Other payload types on the bus are ignored here.
        if (msg.type == 1000) {
            // 收到微信回调，清除等待标志，正常进入登录流程
            wxLoginPending = false
            viewModel.wxLogin(msg.content)
        }
    }

    /**
     * An inner class so it can reach viewModel. It counts through the countdown LiveData and never
     * reads millisUntilFinished.
     */
    inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            viewModel.countdown.value = 0
        }

        override fun onTick(millisUntilFinished: Long) {
            // A null value is read as 0, and 0 is never decremented, so the count cannot go below
            // zero. A value of 60 becomes 59, then 58, one step per tick.
            var count: Int = viewModel.countdown.value ?: 0
            count =
                if (count != 0)
                    count - 1
                else
                    count
            viewModel.countdown.value = count
        }
    }
}
