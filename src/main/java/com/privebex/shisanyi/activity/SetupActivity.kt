/*
 * Shows a two-page settings screen whose page is picked by viewModel.logoutState. The value 0
 * shows the first page and 1 shows the account page, and each also sets the bar title. The value
 * -1 unbinds the push account and then closes the screen. Both the "pos" intent extra and the back
 * button drive this state through goBack, and EventBus events arriving while the screen is started
 * either update the avatar or show a message.
 */
package com.privebex.shisanyi.activity

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.sdk.android.push.CommonCallback
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ShiSanYiApp
import com.privebex.shisanyi.adapter.FragmentTabAdapter
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.pay.AccountSetupFragment
import com.privebex.shisanyi.pay.SetupFragment
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.UserViewModel
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_setup.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetupActivity: BaseActivity() {

    /**
     * Created in initViewModel, which onCreate calls before initView, because initView writes
     * logoutState.
     */
    private lateinit var viewModel: UserViewModel
    private lateinit var adapter: FragmentTabAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        val bar = ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
        bar.init()

        initViewModel()
        initView()
        // Runs after the observers are attached, so the user-info result can reach messageData
        // observers.
        viewModel.loadUserInfo()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means onAvatar only receives events
        // while the activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * On the account page (1), back returns to the first page instead of finishing; from 0 or -1
     * it clears the view model's subscriptions and closes.
     */
    override fun goBack() {
        val pos = viewModel.logoutState.value ?: 0
        if (pos == 1) {
            viewModel.logoutState.value = 0
        } else {
            viewModel.disposables.clear()
            finish()
        }
    }

    override fun initView() {
        // Page order matters: index 0 is SetupFragment and 1 is AccountSetupFragment, matching the
        // logoutState values the observer uses as currentItem.
        adapter = FragmentTabAdapter(supportFragmentManager, arrayListOf(SetupFragment(), AccountSetupFragment()))
        vp_container.adapter = adapter

        // The adapter is set first, so the observer's currentItem switch to the requested page has
        // pages to land on; a missing extra opens page 0.
        viewModel.logoutState.value = intent.getIntExtra("pos", 0)

        // Taps arriving within 200 ms of the last accepted one are dropped, so a double tap cannot
        // run goBack twice.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe { goBack() }
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        viewModel.logoutState.observe(this, Observer {
            when(it) {
                0 -> {
                    vp_container.currentItem = it
                    layout_bar.findViewById<TextView>(R.id.tv_title).text = "设置"
                }

                1 -> {
                    vp_container.currentItem = it
                    layout_bar.findViewById<TextView>(R.id.tv_title).text = "账号与安全"
                }

                // -1: logging out, unbind the push account first
                -1 -> {
                    // Either outcome toasts and calls goBack; with the state still -1, goBack
                    // takes the finish branch, so the screen closes whether or not unbinding
                    // works.
                    ShiSanYiApp.pushService?.unbindAccount(object : CommonCallback {
                        override fun onFailed(errorCode: String?, errorMessage: String?) {
                            Log.e("shisanyi", "解绑失败")
                            Toast.makeText(this@SetupActivity, "退出登录成功", Toast.LENGTH_SHORT).show()
                            goBack()
                        }

                        override fun onSuccess(response: String?) {
                            Log.e("shisanyi", "解绑成功")
                            Toast.makeText(this@SetupActivity, "退出登录成功", Toast.LENGTH_SHORT).show()
                            goBack()
                        }
                    })
                }
            }
        })

        viewModel.messageData.observe(this, Observer {

            if (it.type == 0) {
                Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAvatar(msg: PushPayload) {
        // Type 0 carries a new avatar URL in content; every other type is handed to messageData,
        // whose observer toasts its content.
        if (msg.type == 0) {
            viewModel.updateAvatarUrl(msg.content)
        } else {
           viewModel.messageData.value = msg
        }
    }
}
