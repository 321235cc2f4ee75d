/*
 * Shows one service, identified by the "id" intent extra, and lets the user order it, phone, open
 * a support chat, share it to WeChat or apply the collect action. onCreate styles the status bar,
 * then observeViewModel creates the ServiceViewModel and subscribes to its LiveData, then
 * initViews wires the click handlers and finally writes the id into viewModel.title. That write
 * fires the title observer, which enables the order button and calls loadServiceInfo. The service
 * observer then fills the title, cover, product list, brief, collect icons and both HTML web
 * views. Later actions read viewModel.service.value, so they depend on that load having finished.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.adapter.NormalServeAdapter
import com.privebex.shisanyi.dialog.ServiceOrderDialog
import com.privebex.shisanyi.dialog.ShareInfoDialog
import com.privebex.shisanyi.util.shareThumb
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils
import com.privebex.shisanyi.util.ServiceFactory
import com.privebex.shisanyi.viewmodel.ServiceViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

class NormalCleanServiceActivity : BaseActivity() {
    /**
     * Both dialogs are built on first use and kept for the activity's life, so the listeners set
     * in initViews stay attached across repeated showings.
     */
    private val orderDialog by lazy { ServiceOrderDialog() }
    private val shareDialog by lazy { ShareInfoDialog() }
    /**
     * Created on the first share callback and reused for every later share.
     */
    private var wxApi: IWXAPI? = null
    private lateinit var typeAdapter: NormalServeAdapter
    private lateinit var viewModel: ServiceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal_clean_service)
        ImmersionBar.with(this).navigationBarDarkIcon(true).navigationBarColor(R.color.white)
            .statusBarAlpha(0f).init()
        // The placeholder view takes the status bar height, so content starts below the
        // transparent status bar configured just above.
        ImmersionBar.with(this).apply {
            // size the status bar placeholder to the status bar height
            findViewById<View>(ViewIds.view_status).layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(this@NormalCleanServiceActivity)
            )
            init()
        }

        // observeViewModel must run before initViews, because initViews reads the lateinit
        // viewModel in its handlers and writes viewModel.title as its last step.
        observeViewModel()

        initViews()
    }


    override fun initViews() {
        // throttleFirst keeps only the first click in each 200 ms window, so two taps 150 ms apart
        // run the handler once; every clickable view here uses the same guard.
        findViewById<LinearLayout>(ViewIds.ll_back).clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            goBack()
        }

        findViewById<RecyclerView>(ViewIds.rv_type).apply {
            layoutManager =
                LinearLayoutManager(this@NormalCleanServiceActivity).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }

            typeAdapter = NormalServeAdapter().also {
                adapter = it
            }
        }


        findViewById<Button>(ViewIds.btn_order).clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            startActivity(
                Intent(
                    this@NormalCleanServiceActivity,
                    ServiceSetOrderActivity::class.java
                )
            )
        }

        findViewById<SimpleDraweeView>(ViewIds.iv_call).clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            val intent =
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-000-000"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }


        // Receives the chosen product data and count from the order dialog and forwards them with
        // the data as JSON; the start and end stamps fall back to 0 when no service is loaded.
        orderDialog.setConfirmListener { data, count ->
            startActivity(
                Intent(
                    this@NormalCleanServiceActivity,
                    NormalCleanServeOrderActivity::class.java
                ).also {
                    it.putExtra("count", count)
                    it.putExtra("data", ServiceFactory.gson.toJson(data))
                    it.putExtra("startTime", viewModel.service.value?.serviceStartStamp ?: 0L)
                    it.putExtra("endTime", viewModel.service.value?.serviceEndStamp ?: 0L)
                }
            )
        }
        findViewById<Button>(ViewIds.btn_order).apply {
            // The button starts disabled and is enabled only by the title observer, which runs
            // after viewModel.title is set at the end of this method.
            isEnabled = false
            this.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
                val bundle = Bundle()
                // The whole loaded service is handed to the dialog as a JSON string under "data".
                bundle.putString("data", ServiceFactory.gson.toJson(viewModel.service.value))
                DialogUtils.showDialog(orderDialog, this@NormalCleanServiceActivity, bundle = bundle)
            }
        }
        findViewById<Button>(ViewIds.btn_consult).clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            // This only requests user info; the chat screen is opened by the userInfo observer
            // once the result arrives.
            viewModel.loadUserInfo()
        }
        findViewById<ImageView>(ViewIds.iv_share).clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            shareDialog.showDialog(this)
        }
        // Receives the share target chosen in shareDialog. The WeChat API is created and
        // registered only once, then checked for an installed client before anything is sent.
        shareDialog.setCallback(CallbackObserver<Int> {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
                wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
            }
            if (wxApi!!.isWXAppInstalled) {
                shareWX(it)
            } else {
                Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<ImageView>(ViewIds.iv_collect).clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            // Without an id in viewModel.title there is nothing to apply, so a toast is shown
            // instead; the ll_collect handler below repeats the same check.
            if (viewModel.title.value.isNullOrEmpty()) {
                Toast.makeText(this, "未获取到房源信息", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.applyService()
            }
        }
        findViewById<LinearLayout>(ViewIds.ll_collect).clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            if (viewModel.title.value.isNullOrEmpty()) {
                Toast.makeText(this, "未获取到房源信息", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.applyService()
            }
        }

        // Setting the id triggers the title observer registered in observeViewModel, which enables
        // ordering and starts loading the service.
        viewModel.title.value = intent.getStringExtra("id")
    }

    /**
     * Sends the current service to WeChat as a webpage message; i == 0 targets a chat session and
     * any other value the timeline.
     */
    private fun shareWX(i: Int) {
        if (null == viewModel.service.value) {
            Toast.makeText(this, "无法获取服务信息", Toast.LENGTH_SHORT).show()
        } else {
            // The message is built and sent, shareThumb included, on a coroutine in GlobalScope
            // rather than on the UI thread.
            GlobalScope.launch {

                val wxWebpage =
                    WXWebpageObject().also {
                        it.webpageUrl =
                            "http://share.example?type=3&tag=2&id=${viewModel.title.value}"
                    }

                val msg = WXMediaMessage(wxWebpage).also {
                    // The !! relies on the null check made before launching, although the value is
                    // read again here.
                    it.title = "向您分享${viewModel.service.value!!.serviceName}"
                    it.description = "更多优惠，性价比高的服务尽在十三姨管家！"

                }
                val req = SendMessageToWX.Req().also {
                    // The current time in milliseconds serves as the request's transaction string.
                    it.transaction = System.currentTimeMillis().toString()
                    it.message = msg
                    it.scene = if (i == 0) {
                        SendMessageToWX.Req.WXSceneSession
                    } else {
                        SendMessageToWX.Req.WXSceneTimeline
                    }
                }
                // The thumbnail is set after the request is built, which still works because
                // req.message refers to this same msg object; with no thumbnail the message is
                // sent without one.
                shareThumb(viewModel.service.value?.picture)?.let { msg.setThumbImage(it) }
                wxApi!!.sendReq(req)
            }
        }
    }


    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ServiceViewModel::class.java)

        // true shows a wait dialog; false dismisses through TipDialog.
        viewModel.loading.observe(this, Observer {
            if (it) {
                WaitDialog.show(this@NormalCleanServiceActivity, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })

        viewModel.service.observe(this, Observer {
            findViewById<TextView>(ViewIds.tv_title).text = it.serviceName
            findViewById<SimpleDraweeView>(ViewIds.iv_cover).setImageURI(Uri.parse(it.picture))
            typeAdapter.setData(it.normalProductVoList)
            findViewById<TextView>(ViewIds.tv_brief).text = it.brief
            if (it.isCollected) {
                findViewById<ImageView>(ViewIds.iv_collect).setImageResource(R.mipmap.icon_item_collect)
                findViewById<ImageView>(ViewIds.iv_bottom_collect).setImageResource(R.mipmap.icon_heart_select)
            } else {
                findViewById<ImageView>(ViewIds.iv_collect).setImageResource(R.mipmap.icon_item_uncollect)
                findViewById<ImageView>(ViewIds.iv_bottom_collect).setImageResource(R.mipmap.icon_heart_unselect)
            }
            // Each "<img" gains a style, so <img src="a.png"> becomes <img
            // style="max-width:100%;height:auto" src="a.png"> and images shrink to the web view
            // width.
            findViewById<WebView>(ViewIds.wv_range).loadDataWithBaseURL(
                "",
                it.serviceRange.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                "text/html",
                "UTF-8",
                null
            )
            findViewById<WebView>(ViewIds.wv_standard).loadDataWithBaseURL(
                "",
                it.standard.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                "text/html",
                "UTF-8",
                null
            )

        })

        // Runs whenever title is assigned, even with a null id, enabling the order button before
        // requesting the service.
        viewModel.title.observe(this, Observer {
            findViewById<Button>(ViewIds.btn_order).isEnabled = true
            viewModel.loadServiceInfo()
        })
        viewModel.errorMessage.observe(this, Observer {
            // Error types 1 and 5 open the login screen; any other type shows its content as a
            // toast.
            if (it.type == 1 || it.type == 5) {
                startActivity(Intent(this@NormalCleanServiceActivity, LoginActivity::class.java))
            } else {
                Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.userInfo.observe(this, Observer {

            // The map stays empty unless code is 0, so the chat still opens, just without name,
            // avatar or phone.
            val infoMap = HashMap<String, String>()

            if (it.code == 0) {
                infoMap["name"] = it.data!!.nickName
                infoMap["avatar"] = it.data!!.avatarUrl
                infoMap["tel"] = it.data!!.phone
            }
            MQIntentBuilder(this).apply {
                setClientInfo(infoMap)
                // Prefills the service name, or the fallback text when no service has loaded.
                setPreSendTextMessage("套餐服务名称 ： ${viewModel.service.value?.serviceName ?: "无法获取"}")
            }.also {
                startActivity(it.build())
            }

        })
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }
}
