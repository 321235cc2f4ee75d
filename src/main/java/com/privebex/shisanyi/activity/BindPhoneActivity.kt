/*
 * Runs the phone-binding step of login: the user asks for a verification code, then submits the
 * phone number and code, and results come back through LiveData on LoginViewModel2. Click handlers
 * check the phone number and call sendCode or login. Observers turn the countdown into the send
 * button's state, show messages and a wait dialog, and react to a token by saving it and binding
 * the push account. The activity finishes with result 2 after a bind and with result 3 when the
 * user confirms leaving. observeViewModel must run before anything reads the lateinit viewModel.
 */
package com.privebex.shisanyi.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.sdk.android.push.CommonCallback
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.CustomDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ShiSanYiApp
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.ConfigPrefs
import com.privebex.shisanyi.viewmodel.LoginViewModel2
import kotlinx.android.synthetic.main.activity_bind_phone.*
import java.util.concurrent.TimeUnit

class BindPhoneActivity : BaseActivity() {
    override fun goBack() {
        // Leaving needs confirmation. OK closes the dialog and finishes with result 3, so the
        // caller can tell an abandoned bind from a finished one (result 2). Cancel only closes the
        // dialog.
        CustomDialog.show(this,R.layout.view_message_dialog, object : CustomDialog.OnBindView {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v!!.findViewById<TextView>(R.id.tv_title).text = "退出绑定"
                v.findViewById<TextView>(R.id.tv_msg).text  = "退出绑定则表示您放弃此次登录操作，确定退出吗？"
                v.findViewById<TextView>(R.id.tv_ok).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
                    .subscribe({
                        dialog!!.doDismiss()
                        setResult(3,intent)
                        finish()
                    })
                v.findViewById<TextView>(R.id.tv_cancel).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
                    .subscribe(DismissClickListener<Unit>(dialog))
            }
        })
    }

    private lateinit var viewModel : LoginViewModel2

    /**
     * Decrements viewModel.countdown once per tick; the observer in observeViewModel turns each
     * value into the button state.
     */
    inner class SendCodeTimer(millisInFuture: Long, countDownInterval: Long):
        CountDownTimer(millisInFuture,countDownInterval) {

        override fun onFinish() {
            // Forces the value to 0 when the timer ends, so the observer re-enables the send
            // button whatever value the ticks reached.
            viewModel.countdown.value = 0
        }

        override fun onTick(millisUntilFinished: Long) {
            var time = viewModel.countdown.value ?: 0
            // The value never goes below 0. For example, 60 becomes 59, which the observer shows
            // as "请等待59秒".
            time = if(time == 0 ){0} else {time - 1}
            viewModel.countdown.value = time
        }
    }

    /**
     * Built when the activity is created but only started from the countdown observer or onCreate,
     * so viewModel is assigned before any tick reads it.
     */
    private val countDownTimer = SendCodeTimer(60000L,1000L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // observeViewModel comes first because it assigns viewModel, which the click handlers in
        // initViews and the countdown check below both use.
        observeViewModel()
        initViews()
        // A countdown still in progress from a previous instance resumes with this instance's timer.
        if ((viewModel.countdown.value ?: 0) in 1..59) countDownTimer.start()
    }

    override fun initViews(){
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "绑定手机号"
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks().throttleFirst(200,TimeUnit.MILLISECONDS)
            .subscribe({
                goBack()
            })
        tv_send_code.clicks().throttleFirst(200,TimeUnit.MILLISECONDS)
            .subscribe({
                 val phone = et_phone.text.toString()
                // The pattern accepts exactly 11 digits that start with 1 and whose second digit
                // is not 0. For example, "13800000000" passes and "10800000000" fails.
                if(!TextUtils.isEmpty(phone) && "^1[123456789]\\d{9}$".toRegex().matches(phone)){
                    viewModel.sendCode(phone)
                }else{
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show()
                }
            })
        btn_bind.clicks().throttleFirst(200,TimeUnit.MILLISECONDS)
            .subscribe({
                val phone = et_phone.text.toString()
                val pass = et_pass.text.toString()
                // The same phone check as the send button; an empty code is rejected before login
                // is called.
                if(!TextUtils.isEmpty(phone) && "^1[123456789]\\d{9}$".toRegex().matches(phone)){
                    if(!TextUtils.isEmpty(pass)){
                        viewModel.login(phone,pass)
                    }else{
                        Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show()
                    }

                }else{
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun observeViewModel(){
        // The ViewModel is kept across configuration changes, so a countdown value can outlive
        // this activity instance and is resumed in onCreate.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel2::class.java)

        // 60 starts the countdown, 0 re-enables the send button
        viewModel.countdown.observe(this, Observer {
            if(it == 60) {
                countDownTimer.start()
            }else if(it == 0){
                tv_send_code.setTextColor(resources.getColor(R.color.tab_select))
                tv_send_code.isEnabled = true
                tv_send_code.text = "发送验证码"
            }else {
                tv_send_code.setTextColor(resources.getColor(R.color.txt_gray))
                tv_send_code.isEnabled = false
                tv_send_code.text = "请等待${it}秒"
            }
        })
        viewModel.message.observe(this, Observer {
            Toast.makeText(this,it.content,Toast.LENGTH_SHORT).show()
        })
        viewModel.token.observe(this, Observer {
            // The token is stored with an "APP_TOKEN=" prefix.
            ConfigPrefs.putString("token","APP_TOKEN=${it}")

            // Only when a push service exists does the activity bind the account and finish. Both
            // callbacks set result 2, so a failed push binding still counts as a completed bind
            // and only adds a toast.
            ShiSanYiApp.pushService?.run {
                bindAccount(et_phone.text.toString(),object :CommonCallback{
                    override fun onSuccess(p0: String?) {
                        Log.e("acme","账号绑定成功")
                        setResult(2,intent)
                        finish()
                    }

                    override fun onFailed(p0: String?, p1: String?) {
                        Log.e("acme","账号绑定失败")
                        Toast.makeText(this@BindPhoneActivity,"推送绑定失败，当前无法及时推送",Toast.LENGTH_SHORT).show()
                        setResult(2,intent)
                        finish()
                    }
                })
            }
        })
        viewModel.loading.observe(this, Observer {
            // true shows a wait dialog; false calls TipDialog.dismiss.
            if(it) WaitDialog.show(this,"请稍等") else TipDialog.dismiss()
        })
    }

    override fun onStop() {
        super.onStop()
        // This runs on every stop, not only on destroy, so whatever viewModel.disposables holds is
        // cleared each time the screen leaves the foreground.
        viewModel.disposables.clear()
    }

    override fun onDestroy() {
        // The timer belongs to this instance. Cancelling it stops ticks from writing to the
        // ViewModel after the activity is gone; a new instance restarts its own timer from the
        // saved value.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
