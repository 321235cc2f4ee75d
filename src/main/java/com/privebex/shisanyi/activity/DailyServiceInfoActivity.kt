/*
 * Shows one daily service's details from a ServiceViewModel and routes the user to ordering,
 * collecting, phoning, chat support or WeChat sharing. onCreate styles the system bars, then
 * observeViewModel creates the view model and registers observers, and setupClickListeners wires
 * the buttons and finally puts the intent's id into title. That last step drives the screen: the
 * title observer enables ordering and loads the service, and the service observer fills the views.
 * Consulting, checking before an order and collecting go through view model calls whose results
 * come back through the observers registered here.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.privebex.shisanyi.R
import com.privebex.shisanyi.dialog.ShareInfoDialog
import com.privebex.shisanyi.util.shareThumb
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.viewmodel.ServiceViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_daily_service_info.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.HashMap
import java.util.concurrent.TimeUnit

class DailyServiceInfoActivity : BaseActivity() {

    /**
     * Assigned in observeViewModel, so every other use depends on that method having run first.
     */
    private lateinit var viewModel: ServiceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_service_info)
        ImmersionBar.with(this)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .statusBarAlpha(0f)
            .init()
        // Size the status bar placeholder view to the status bar height
        val statusBar = ImmersionBar.with(this)
        view_status.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ImmersionBar.getStatusBarHeight(this)
        )
        statusBar.init()
        // observeViewModel must precede setupClickListeners, which reads viewModel and writes
        // title, so the title observer is already registered when the id arrives.
        observeViewModel()
        setupClickListeners()
    }

    override fun onStop() {
        super.onStop()
        // Clears the view model's disposables each time the screen stops being visible.
        viewModel.disposables.clear()
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ServiceViewModel::class.java)
        viewModel.loading.observe(this, { loading ->
            if (loading) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })
        viewModel.service.observe(this, Observer {
            tv_title.text = it.serviceName
            tv_brief.text = it.brief
            // Range services hide the tag; other services show their minimum hours as a
            // starting-from label.
            if (it.isRange) {
                tv_tag.visibility = View.GONE
            } else {
                tv_tag.visibility = View.VISIBLE
                tv_tag.text = "${it.variableMin}小时起"
            }
            if (it.isCollected) {
                iv_collect.setImageResource(R.mipmap.icon_item_collect)
                iv_bottom_collect.setImageResource(R.mipmap.icon_heart_select)
            } else {
                iv_collect.setImageResource(R.mipmap.icon_item_uncollect)
                iv_bottom_collect.setImageResource(R.mipmap.icon_heart_unselect)
            }
            // Unit price is in cents; whole amounts are shown without decimals
            tv_price.text =
                "¥ ${if (it.unitPrice / 100.toDouble() % 1.toDouble() == 0.toDouble()) it.unitPrice / 100 else (it.unitPrice / 100.toDouble()).toString()}"
            // The price above is per hour: 12050 cents fails the whole-number test and shows
            // 120.5, while 12000 passes it and takes the first branch.
            tv_unit.text = "/小时"
            com.bumptech.glide.Glide.with(iv_cover).load(it.picture).into(iv_cover)
            // Both HTML blocks get an inline max-width style added to every img tag so images
            // scale down to the WebView's width.
            wv_range.loadDataWithBaseURL(
                "", it.serviceRange.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                "text/html",
                "UTF-8", null
            )
            wv_standard.loadDataWithBaseURL(
                "", it.standard.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                "text/html",
                "UTF-8", null
            )
        })
        // A new id enables ordering and reloads the service, so any id later written to title
        // refreshes the details through the same observers.
        viewModel.title.observe(this, Observer {
            btn_order.isEnabled = true
            viewModel.loadServiceInfo()
        })
        viewModel.errorMessage.observe(this, { payload ->
            when (payload.type) {
                // Error types 1 and 5 send the user to login; every other type is only shown as a
                // toast.
                1, 5 -> {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
                else -> {
                    Toast.makeText(this, payload.content, Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Once the order check succeeds, the order screen opens with the current id.
        viewModel.checkInfo.observe(this, {
            startActivity(Intent(this, DailyServiceOrderActivity::class.java).apply {
                putExtra("id", viewModel.title.value)
            })
        })
        viewModel.userInfo.observe(this, Observer {
            val map = HashMap<String, String>()
            // Only a code of 0 fills the client info; otherwise the chat opens with an empty map.
            if (it.code == 0) {
                map["name"] = it.data.nickName
                map["avatar"] = it.data.avatarUrl
                map["tel"] = it.data.phone
            }
            val meiqiaUserInfo = MQIntentBuilder(this)
            meiqiaUserInfo.setClientInfo(map)
            // Falls back to a fixed placeholder name when no service has loaded yet.
            val commodityName =
                viewModel.service.value?.serviceName ?: "无法获取"
            meiqiaUserInfo.setPreSendTextMessage("日常服务名称 ： " + commodityName)
            val intent = meiqiaUserInfo.build()
            startActivity(intent)
        })
    }

    override fun setupClickListeners() {
        // Each click source is throttled so only the first click in any 200 ms window is handled.
        btn_order.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            startActivity(Intent(this, DailyServiceOrderActivity::class.java))
        }
        ll_back.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            goBack()
        }
        btn_order.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            viewModel.loadCheckInfo()
        }
        iv_call.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            val intent = Intent("android.intent.action.DIAL", Uri.parse("tel:" + "4000-000-000"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        btn_consult.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            // Consulting first loads user info; the userInfo observer then builds and launches the
            // chat.
            viewModel.loadUserInfo()
        }
        iv_share.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            shareDialog.showDialog(this)
        }
        // Both collect controls refuse to act until an id is present, then leave the change to
        // applyService.
        iv_collect.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            if (viewModel.title.value.isNullOrEmpty()) {
                Toast.makeText(this, "未获取到房源信息", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.applyService()
            }
        }
        ll_collect.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            if (viewModel.title.value.isNullOrEmpty()) {
                Toast.makeText(this, "未获取到房源信息", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.applyService()
            }
        }
        // The dialog reports the chosen scene; the WeChat API is created and registered on the
        // first share and reused afterwards.
        shareDialog.setCallback(CallbackObserver {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wxApi!!.registerApp("YOUR_WECHAT_APP_ID");
            }
            if (wxApi!!.isWXAppInstalled) {
                shareWebpage(it)
            } else {
                Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        })
        // Ordering stays disabled until the title observer receives this id.
        btn_order.isEnabled = false
        viewModel.title.value = intent.getStringExtra("id")
    }

    /**
     * Scene 0 shares to a chat session and any other value to the timeline.
     */
    private fun shareWebpage(scene: Int) {
        if (viewModel.service.value == null) {
            Toast.makeText(this, "无法获取服务信息", Toast.LENGTH_SHORT).show()
            return
        }
        // Runs in GlobalScope rather than on the calling thread; the thumbnail is fetched before
        // the request is sent, and a null thumbnail just sends without one.
        GlobalScope.launch {
            val webpage = WXWebpageObject()
            webpage.webpageUrl =
                "http://share.example?type=3&tag=0&id=" + viewModel.title.value
            val message = WXMediaMessage(webpage)
            message.title = "向您分享" + viewModel.service.value!!.serviceName
            message.description = "更多优惠，性价比高的服务尽在示例家政！"
            val req = SendMessageToWX.Req()
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = System.currentTimeMillis().toString()
            req.message = message
            req.scene =
                if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            shareThumb(viewModel.service.value?.picture)?.let { message.setThumbImage(it) }
            wxApi!!.sendReq(req)
        }
    }

    private var wxApi: IWXAPI? = null

    /**
     * Lazily built; the setCallback call in setupClickListeners is its first access, so it exists
     * from then on.
     */
    private val shareDialog by lazy { ShareInfoDialog() }
}
