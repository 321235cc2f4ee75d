/*
 * Shows one service-set detail screen whose id arrives as the "id" intent extra, and wires its
 * buttons to ordering, chat-based consulting, WeChat sharing and collecting. onCreate calls
 * observeViewModel before initViews, so the ServiceViewModel exists before any click handler or
 * LiveData write uses it. Writing the id into viewModel.title at the end of initViews fires the
 * title observer, which enables ordering and calls loadServiceInfo. The service observer then
 * fills the header, package list and two HTML WebViews. Package choices arrive as EventBus events
 * and open ServiceSetOrderActivity, but only between onStart and onStop.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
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

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.statusBarHeight
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.adapter.ServePackageAdapter
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.ServePackageData
import com.privebex.shisanyi.data.ServiceData
import com.privebex.shisanyi.data.UserData
import com.privebex.shisanyi.dialog.ShareInfoDialog
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.shareThumb
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.ServeSpecDialog
import com.privebex.shisanyi.viewmodel.ServiceViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.HashMap
import java.util.concurrent.TimeUnit

class ServiceSetInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_set_info)
        ImmersionBar.with(this)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .statusBarAlpha(0f)
            .init()
        val statusBar = ImmersionBar.with(this)
        // size the placeholder view to the status bar height
        val statusParams = LinearLayout.LayoutParams(-1, statusBarHeight)
        findViewById<View>(ViewIds.view_status).layoutParams = statusParams
        statusBar.init()
        observeViewModel()
        initViews()
    }

    private lateinit var viewModel: ServiceViewModel
    private lateinit var typeAdapter: ServePackageAdapter
    /**
     * Both dialogs are built on first use, so no dialog object exists until its button is tapped.
     */
    private val mOrderDialog by lazy{ ServeSpecDialog() }
    private val mShareDIalog by lazy {ShareInfoDialog()}

    override fun initViews() {
        val backBtn = findViewById<LinearLayout>(ViewIds.ll_back)
        backBtn.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {goBack()}

        val typeList = findViewById<RecyclerView>(ViewIds.rv_type)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        typeList.layoutManager = layoutManager
        // typeAdapter is assigned here, before title is written below, so the service observer
        // that calls setData always finds it initialised.
        typeAdapter = ServePackageAdapter()
        typeList.adapter = typeAdapter
        //创建订单按钮
        val orderBtn = findViewById<Button>(ViewIds.btn_order)
        orderBtn.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                    startActivity(Intent(this,ServiceSetOrderActivity::class.java))
            }
        // Ordering stays disabled until the title observer runs, which happens once a value, even
        // a null extra, is written to title.
        orderBtn.isEnabled = false
        orderBtn.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val bundle = Bundle()
                bundle.putString("id",viewModel.title.value)
                mOrderDialog.showDialog(this,bundle)
            }
        //咨询
        val consultBtn = findViewById<Button>(ViewIds.btn_consult)
        consultBtn.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // The result arrives through the userInfo observer, which opens the customer-chat
                // screen.
                viewModel.loadUserInfo()
            }

        val shareBtn = findViewById<ImageView>(ViewIds.iv_share)
        shareBtn.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                mShareDIalog.showDialog(this)
            }

        val imageCollect = findViewById<ImageView>(ViewIds.iv_collect)
        imageCollect.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // The collect icon and the collect row run the same check: with no id in title,
                // only a toast is shown and applyService is not called.
                if(viewModel.title.value.isNullOrEmpty()){
                    Toast.makeText(this,"未获取到房源信息",Toast.LENGTH_SHORT).show()
                }else{
                    viewModel.applyService()
                }
            }
        //收藏
        val collect = findViewById<LinearLayout>(ViewIds.ll_collect)
        collect.clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                if(viewModel.title.value.isNullOrEmpty()){
                    Toast.makeText(this,"未获取到房源信息",Toast.LENGTH_SHORT).show()
                }else{
                    viewModel.applyService()
                }
            }
        shareDialogCallback()

        // This assignment must come after every subscription above, because it triggers the title
        // observer and the service load.
        viewModel.title.value=intent.getStringExtra("id")
    }

    /**
     * Stays null until the first share choice; it is then created and registered once and reused
     * for later shares.
     */
    private var wxApi: IWXAPI? = null

    private fun shareDialogCallback() {
        // The dialog reports the chosen share target as an Int, which is passed unchanged to
        // shareWX once the WeChat app is confirmed installed.
        mShareDIalog.setCallback(CallbackObserver<Int>{
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, WECHAT_API_KEY, true)
                wxApi!!.registerApp(WECHAT_API_KEY)
            }

            if (wxApi!!.isWXAppInstalled) {
                // the wx app is installed
                shareWX(it)
            } else {
                Toast.makeText(this,"尚未安装微信",Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun shareWX(type:Int) {
        // Checked on the calling thread before the coroutine starts; without service data, a toast
        // is shown and nothing is sent.
        if (viewModel.service.value!= null) {
            GlobalScope.launch {
                val webpage = WXWebpageObject().apply {
                    // The shared link carries the current title value as its id parameter.
                    webpageUrl = "http://share.example?type=3&tag=1&id=" +viewModel.title.value
                }

                val msg = WXMediaMessage(webpage).apply {
                    title = "向您分享" +viewModel.service.value!!.serviceName
                    description = "更多优惠，性价比高的服务尽在示例平台！"
                }

                val req = SendMessageToWX.Req().apply {
                    // The current time in milliseconds gives each request its own transaction
                    // string.
                    transaction = System.currentTimeMillis().toString()
                    message = msg
                    // Type 0 sends to a single chat (WXSceneSession); any other value, for example
                    // 1, posts to the timeline.
                    scene = when (type) {
                        0-> SendMessageToWX.Req.WXSceneSession
                        else -> SendMessageToWX.Req.WXSceneTimeline
                    }
                }

                // thumbnail downloaded from the service picture
                val shareMap = viewModel.service.value?.picture
                // msg is already attached to req, so a thumbnail set here is still sent; when
                // shareThumb returns null, the message goes out without one.
                shareThumb(shareMap)?.let { msg.setThumbImage(it) }
                wxApi!!.sendReq(req)
            }
        } else {
            Toast.makeText(this,"无法获取服务信息",Toast.LENGTH_SHORT).show()
        }
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this)[ServiceViewModel::class.java]

        // true shows the wait dialog; false or null takes the else branch and dismisses TipDialog.
        viewModel.loading.observe(this, Observer<Boolean> {
            when (it) {
                true -> WaitDialog.show(this, "请稍等")
                else -> TipDialog.dismiss()
            }
        })

        viewModel.service.observe(
            this,
            Observer<ServiceData> {
                val title = findViewById<TextView>(ViewIds.tv_title)
                title.text = it.serviceName
                val cover = findViewById<ImageView>(ViewIds.iv_cover)
                Glide.with(this)
                    .load(it.picture)
                    .into(cover)
                typeAdapter.setData(it.packageProVoList)
                val brief = findViewById<TextView>(ViewIds.tv_brief)
                brief.text = it.brief
                // isCollected sets the top collect icon and the bottom heart together, so both
                // always show the same state.
                if(it.isCollected){
                    findViewById<ImageView>(ViewIds.iv_collect).setImageResource(R.mipmap.icon_item_collect)
                    findViewById<ImageView>(ViewIds.iv_bottom_collect).setImageResource(R.mipmap.icon_heart_select)
                }
                else{
                    findViewById<ImageView>(ViewIds.iv_collect).setImageResource(R.mipmap.icon_item_uncollect)
                    findViewById<ImageView>(ViewIds.iv_bottom_collect).setImageResource(R.mipmap.icon_heart_unselect)
                }

                val webView =findViewById<WebView>(ViewIds.wv_range)
                // Each "<img" gains an inline style before loading, so "<img src=a>" becomes "<img
                // style=\"max-width:100%;height:auto\" src=a>" and images shrink to the WebView
                // width while keeping their aspect ratio.
                webView.loadDataWithBaseURL("",it.serviceRange.replace("<img", "<img style=\"max-width:100%;height:auto\""), "text/html", "UTF-8", null)
                val standardView =findViewById<WebView>(ViewIds.wv_standard)
                standardView.loadDataWithBaseURL("",it.standard.replace("<img", "<img style=\"max-width:100%;height:auto\""), "text/html", "UTF-8", null)
            }
        )

        viewModel.title.observe(
            this,
            Observer<String> {
                val orderBtn = findViewById<Button>(ViewIds.btn_order)
                orderBtn.isEnabled = true
                // Each write to title reloads the service info, so setting a new id refreshes the
                // whole screen.
                viewModel.loadServiceInfo()
            }
        )

        viewModel.errorMessage.observe(
            this,
            Observer<PushPayload> {
                when(it.type){
                    // Types 1 and 5 send the user to LoginActivity; any other type only shows its
                    // content as a toast.
                    1, 5 ->{val intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                    }
                    else -> Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
                }
            }
        )

        viewModel.userInfo.observe(
            this,
            Observer<BaseData<UserData>> {
                val clientInfoMap = HashMap<String, String>()
                // The profile fields are filled only when code is 0; otherwise the chat still
                // opens, with an empty client-info map.
                if(it.code==0) {
                    clientInfoMap["name"] = it.data.nickName
                    clientInfoMap["avatar"] = it.data.avatarUrl
                    clientInfoMap["tel"] = it.data.phone
                }
                val builder = MQIntentBuilder(this)
                builder.setClientInfo(clientInfoMap)
                // The chat opens with the service name pre-filled, or a fallback text when service
                // data has not loaded yet.
                builder.setPreSendTextMessage("套餐服务名称 ： "+(viewModel.service.value?.serviceName?:"无法获取"))
                val intent = builder.build()
                startActivity(intent)
            }
        )
    }

    /**
     * Runs on the main thread for each ServePackageData posted while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrder(data:ServePackageData) {
        val bundle = Intent(this,ServiceSetOrderActivity::class.java)
        bundle.putExtra("picture",data.picture)
        bundle.putExtra("id",data.id)
        bundle.putExtra("price",data.price)
        bundle.putExtra("title",data.packageName)
        bundle.putExtra("duration",data.effectiveTime)
        bundle.putExtra("type",data.isType)
        // The chosen package's picture, id, price, name, effective time and isType go along as
        // extras, with request code 1.
        startActivityForResult(bundle,1)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps order events from reaching a
        // stopped screen.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Used both to create the WeChat API object and to register the app before sharing.
         */
        private const val WECHAT_API_KEY = "YOUR_WECHAT_APP_ID"
    }
}
