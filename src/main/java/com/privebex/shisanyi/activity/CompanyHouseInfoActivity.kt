/*
 * Shows one rental house's details: photo banner, map marker, facility grid, housekeeper card, and
 * actions to favourite, book, call, chat and share to WeChat. onCreate styles the status bar and
 * creates the map view, then initViewModel attaches every LiveData observer before
 * bindClickListeners wires the clicks, adapters, dialogs, map and banner. The last step of
 * bindClickListeners sets token from the "id" extra, and the token observer starts loadHouse. The
 * house observer then fills the views, while clicks call view-model loads whose results other
 * observers turn into navigation. MapView lifecycle calls are forwarded by hand, and EventBus
 * carries WeChat share results back as PushPayload.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.statusBarHeight
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.ms.banner.Banner
import com.ms.banner.Transformer
import com.ms.banner.listener.OnBannerClickListener
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.HouseOptionAdapter
import com.privebex.shisanyi.adapter.holder.BannerImageHolder
import com.privebex.shisanyi.data.HouseData
import com.privebex.shisanyi.dialog.MessageDialog
import com.privebex.shisanyi.dialog.ShareInfoDialog
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.shareThumb
import com.privebex.shisanyi.util.AntGridView
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils.Companion.showDialog
import com.privebex.shisanyi.viewmodel.CheckInViewModel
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
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class CompanyHouseInfoActivity : BaseActivity() {

    /**
     * Assigned only in initViewModel, so no click handler or observer may touch it before onCreate
     * has called that method.
     */
    private lateinit var viewModel : CheckInViewModel

    private lateinit var aMap : AMap
    /**
     * Created once in initMap with no position; the house observer moves it, so initMap must run
     * before the first house value arrives.
     */
    private lateinit var marker : Marker
    /**
     * Created in bindClickListeners; the list toggle and the house observer both rely on it
     * existing by then.
     */
    private lateinit var optionAdapter : HouseOptionAdapter

    /**
     * Built on the first share choice and reused for later shares.
     */
    private var wxApi : IWXAPI? = null

    /**
     * One dialog instance per screen, so the callback set in bindClickListeners stays attached for
     * every later showDialog.
     */
    private val mMessageDialog : MessageDialog by lazy {
        MessageDialog()
    }

    private val mShareDIalog : ShareInfoDialog by lazy {
        ShareInfoDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_house_info)
        // Makes the status bar fully transparent (alpha 0) and the navigation bar white with dark
        // icons.
        ImmersionBar.with(this).apply {
            navigationBarDarkIcon(true)
            navigationBarColor(R.color.white)
            statusBarAlpha(0f)
            init()
        }
        ImmersionBar.with(this).apply {
            // Gives the placeholder view the status bar's height so content starts below the
            // transparent bar; the params type means its parent must be a RelativeLayout.
            var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this@CompanyHouseInfoActivity.statusBarHeight)  //状态栏高度
            findViewById<View>(R.id.view_status).layoutParams = params
            init()
        }
        val mapView = findViewById<MapView>(R.id.map_position)
        // MapView needs onCreate with the saved state before its map is used; onResume, onPause,
        // onSaveInstanceState and onDestroy are forwarded further down.
        mapView.onCreate(savedInstanceState)

        // The view model and its observers must be in place first, because bindClickListeners ends
        // by setting viewModel.token, which starts loading.
        initViewModel()
        bindClickListeners()
    }

    override fun bindClickListeners() {
        // Each click stream uses throttleFirst(200 ms): the first tap passes and later taps inside
        // the window are dropped, so two taps 100 ms apart call checkIn once.
        findViewById<ImageView>(R.id.iv_collect).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                viewModel.checkIn()
            }

        // The row and the icon trigger the same favourite action.
        findViewById<LinearLayout>(R.id.ll_collect).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                viewModel.checkIn()
            }

        findViewById<ImageView>(R.id.iv_call).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only opens the dialer with the fixed service number filled in; the
                // user still places the call.
                val data = Uri.parse("tel:" + "400-000-0000")
                intent.data = data
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

        findViewById<TextView>(R.id.tv_order).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // The answer arrives in the checkInfo observer, which opens the order screen or
                // the profile prompt.
                viewModel.loadCheckInfo()
            }

        findViewById<FrameLayout>(R.id.fl_list_btn).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Flips the adapter's state, then swaps tv_more and iv_close so exactly one of
                // them is visible.
                optionAdapter.isExpanded = !optionAdapter.isExpanded
                if(optionAdapter.isExpanded) {
                    findViewById<TextView>(R.id.tv_more).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                }
                else {
                    findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                }
            }

        findViewById<LinearLayout>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                goBack()
            }

        findViewById<ImageView>(R.id.iv_share).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                mShareDIalog.showDialog(this)
            }

        findViewById<ImageView>(R.id.iv_dialog).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Needs the loaded house for the housekeeper number; an empty number gives a toast
                // instead of an empty dial.
                if (viewModel.house.value == null) {
                    Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
                } else {
                    if (!TextUtils.isEmpty(viewModel.house.value!!.housekeeperPhone)) {
                        val intent = Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + viewModel.house.value!!.housekeeperPhone))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    else {
                        Toast.makeText(this, "无管家电话号码", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        findViewById<LinearLayout>(R.id.ll_address).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // Taps before the house has loaded are ignored without feedback; the map's single
                // tap follows the same rule.
                if (viewModel.house.value != null) {
                    val intent = Intent(this, MapNavigationActivity::class.java)
                    intent.putExtra("longitude", viewModel.house.value!!.longitude)
                    intent.putExtra("latitude", viewModel.house.value!!.latitude)
                    startActivity(intent)
                }
            }

        findViewById<TextView>(R.id.tv_consult).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                // The userResult observer receives the result and opens the customer chat.
                viewModel.loadUser()
            }

        optionAdapter = HouseOptionAdapter()
        findViewById<AntGridView>(R.id.gv_options).adapter = optionAdapter
        // The grid is disabled, so it only shows the facility states set by setStates.
        findViewById<AntGridView>(R.id.gv_options).isEnabled = false

        // True from the profile prompt opens the settings screen with pos 1.
        mMessageDialog.setCallback(CallbackObserver<Boolean> {
            if(it) {
                val intent = Intent(this, SetupActivity::class.java)
                intent.putExtra("pos", 1)
                startActivity(intent)
            }
        })

        // The Int is the share target chosen in the dialog and goes on to shareWX as type.
        mShareDIalog.setCallback(CallbackObserver<Int> {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
                wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
            }

            // Sharing goes ahead only when WeChat is installed; otherwise a toast is shown.
            if (wxApi!!.isWXAppInstalled) {
                shareWX(it)
            }
            else {
                Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        })

        // Map and banner must exist before the token is set below, since the house observer
        // updates both.
        initMap()
        initBanner()

        // 控件初始化完毕后，加载页面
        viewModel.token.value = intent.getStringExtra("id")
    }

    private fun initBanner() {
        // 初始化轮播图组件
        val bannerCover = findViewById<Banner>(R.id.banner_cover)
        // Starts with an empty page list and no autoplay or looping; the house observer fills it
        // through update.
        bannerCover
            .setAutoPlay(false)
            .setLoop(false)
            .setPages(ArrayList<String>(), BannerImageHolder())
            .setBannerStyle(0)
            .setBannerAnimation(Transformer.Scale)
            .setOnBannerClickListener(object: OnBannerClickListener {
                override fun onBannerClick(data: MutableList<Any>?, position: Int) {
                    // Opens the viewer only when pictures exist; a null house or list counts as
                    // size 0.
                    val size = viewModel.house.value?.housePics?.size ?: 0
                    if (size != 0) {
                        val intent = Intent(this@CompanyHouseInfoActivity, ImageListViewerActivity::class.java)
                        val houseList = arrayListOf<String>()
                        // The pictures are copied into an ArrayList so they can be put as an
                        // intent extra.
                        houseList.addAll(viewModel.house.value!!.housePics)
                        intent.putExtra("img", houseList)
                        // The tapped index lets the viewer open on the same picture.
                        intent.putExtra("pos", position)
                        this@CompanyHouseInfoActivity.startActivity(intent)
                    }
                }
            })
            .start()

        findViewById<Banner>(R.id.banner_cover).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Shows a one-based counter: selecting the third of five pictures gives "3/5", and
            // with no house loaded the total reads 0.
            override fun onPageSelected(position: Int) {
                // 用户选中新页，更新标志
                findViewById<TextView>(R.id.tv_cover_num).text =
                    "${position + 1}/${viewModel.house.value?.housePics?.size ?: 0}"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun initMap() {
        // 初始化地图组件
        aMap = findViewById<MapView>(R.id.map_position).map
        aMap.run {
            isTrafficEnabled = false
            mapType = AMap.MAP_TYPE_NORMAL
        }

        aMap.uiSettings.run {
            isZoomControlsEnabled = false
        }

        val markerOptions = MarkerOptions().apply {
            draggable(false)
            // The marker icon is scaled to a quarter in each direction, so a 200×160 bitmap
            // becomes 50×40.
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_map_marker)
            val matrix = Matrix()
            matrix.postScale(0.25f, 0.25f)
            icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)))
            // Recycling is done after createBitmap has produced the scaled copy that the
            // descriptor uses.
            bitmap.recycle()
        }
        marker = aMap.addMarker(markerOptions)
        // Zoom is set once here; the house observer only changes the centre, so the level stays at
        // 14.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14f))
        aMap.setAMapGestureListener(object : AMapGestureListener {
            override fun onDoubleTap(p0: Float, p1: Float) {
            }

            override fun onDown(p0: Float, p1: Float) {
            }

            override fun onFling(p0: Float, p1: Float) {
            }

            override fun onLongPress(p0: Float, p1: Float) {
            }

            override fun onMapStable() {
            }

            override fun onScroll(p0: Float, p1: Float) {
            }

            // A single tap on the map opens navigation, matching the address row.
            override fun onSingleTap(p0: Float, p1: Float) {
                if (viewModel.house.value != null) {
                    val intent = Intent(this@CompanyHouseInfoActivity, MapNavigationActivity::class.java)
                    intent.putExtra("longitude", viewModel.house.value!!.longitude)
                    intent.putExtra("latitude", viewModel.house.value!!.latitude)
                    startActivity(intent)
                }
            }

            override fun onUp(p0: Float, p1: Float) {
            }

        })
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CheckInViewModel::class.java)
        // Every value set on token triggers loadHouse, including the one set at the end of
        // bindClickListeners.
        viewModel.token.observe(this, Observer {
            viewModel.loadHouse()
        })

        viewModel.message.observe(this, Observer {
            // Message types 1 and 5 open the login screen instead of a toast; every other type
            // needs non-null content.
            if (it.type == 1 || it.type == 5) {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }
            else {
                Toast.makeText(this, it.content!!, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.house.observe(this, Observer {
            // Fills the banner, which starts empty, and resets the counter to the first picture.
            findViewById<Banner>(R.id.banner_cover).update(it.housePics)
            findViewById<TextView>(R.id.tv_house_no).text = "NO." + it.identifier
            findViewById<TextView>(R.id.tv_cover_num).text = "1/${it.housePics.size}"
            findViewById<TextView>(R.id.tv_title).text = it.houseName
            // Price is in hundredths: 12300 has no fraction and shows "¥ 123" through integer
            // division, while 12350 shows "¥ 123.5" as a double.
            findViewById<TextView>(R.id.tv_price).text = "¥ " + if(it.price.toDouble() / 100.0 % 1.0 == 0.0) (it.price / 100).toString() else (it.price.toDouble() / 100.0).toString()

            // Unit 0 is per day and 1 per month; any other value leaves tv_unit's text unchanged.
            if (it.unit == 0)
                findViewById<TextView>(R.id.tv_unit).text = "/日"
            else if (it.unit == 1)
                findViewById<TextView>(R.id.tv_unit).text = "/月"

            // Model, orientation, floor and decoration are shown by looking up their raw values in
            // the FilterOptions tables.
            findViewById<TextView>(R.id.tv_type).text = FilterOptions.roomOptions[it.houseModel]
            findViewById<TextView>(R.id.tv_area).text = "${it.area}㎡"
            findViewById<TextView>(R.id.tv_oriation).text = FilterOptions.directionOptions[it.toward]
            findViewById<TextView>(R.id.tv_floor).text = FilterOptions.floorOptions[it.floor]
            findViewById<TextView>(R.id.tv_trim).text = FilterOptions.decorateOptions[it.decorateType]
            optionAdapter.setStates(it.facility)

            findViewById<TextView>(R.id.tv_address).text = it.address
            findViewById<TextView>(R.id.tv_none).text = "填充"

            //字符串转经纬度
            marker.position = LatLng(it.latitude.toDouble(), it.longitude.toDouble())
            // Re-centres the camera on the new marker position without changing the zoom.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.position))

            // The housekeeper avatar loads through Glide with a circle crop.
            Glide.with(findViewById<ImageView>(R.id.iv_avatar)).load(it.housekeeperPic).apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.iv_avatar))
            findViewById<TextView>(R.id.tv_serve_name).text = it.housekeeperName
            findViewById<TextView>(R.id.tv_serve_count).text = "已服务" + it.housekeeperNum + "套"
            findViewById<TextView>(R.id.tv_serve_phone).text = it.housekeeperPhone
            // An empty description hides both the title and the body; otherwise both are shown
            // with the text.
            if (TextUtils.isEmpty(it.description)) {
                findViewById<TextView>(R.id.tv_describe).visibility = View.GONE
                findViewById<TextView>(R.id.tv_describe_title).visibility = View.GONE
            }
            else {
                findViewById<TextView>(R.id.tv_describe).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_describe_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_describe).text = it.description
            }

            // The collected flag switches both the top and bottom favourite icons together.
            if (it.isCollected) {
                findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_item_collect)
                findViewById<ImageView>(R.id.iv_bottom_collect).setImageResource(R.mipmap.icon_heart_select)
            }
            else {
                findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.icon_item_uncollect)
                findViewById<ImageView>(R.id.iv_bottom_collect).setImageResource(R.mipmap.icon_heart_unselect)
            }
        })

        viewModel.loading.observe(this, Observer {
            // True shows a wait dialog and false dismisses it, so every loading flag must be
            // followed by a false.
            if (it)
                WaitDialog.show(this, "请稍等")
            else
                TipDialog.dismiss()
        })

        viewModel.checkInfo.observe(this, Observer {
            // Only a complete profile leads to the order screen, which gets the token as its id
            // and the house's unit as its type.
            if (it.isPerfect) {
                val house = viewModel.house.value
                if (house == null) {
                    Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                val intent = Intent(this, HouseRentOrderActivity::class.java)
                intent.putExtra("id", viewModel.token.value!!)
                intent.putExtra("type", house.unit)
                this.startActivity(intent)
            }
            else {
                val msgData = Bundle()
                msgData.putString("title", "提示")
                msgData.putString("msg", "请在设置中完善个人信息")
                mMessageDialog.showDialog(this, msgData)
            }
        })

        viewModel.userResult.observe(this, Observer {
            val clientInfo = HashMap<String, String>()
            // Profile fields go to the chat only when code is 0; any other code still opens the
            // chat, with empty client info.
            if(it.code == 0) {
                clientInfo["name"] = it.data!!.nickName
                clientInfo["avatar"] = it.data!!.avatarUrl
                clientInfo["tel"] = it.data!!.phone
            }
            val builder = MQIntentBuilder(this)
            builder.setClientInfo(clientInfo)
            // Missing house data falls back to the daily label (unit 0) and "无法获取" for the id.
            val idString = "${if((viewModel.house.value?.unit ?: 0) == 0) "日租房ID ： " else "月租房ID ： "}${viewModel.house.value?.identifier ?: "无法获取"}"
            builder.setCustomizedId(idString)
            startActivity(builder.build())
        })

    }

    override fun goBack() {
        // Unregisters before leaving; onDestroy checks isRegistered so it does not unregister a
        // second time.
        EventBus.getDefault().unregister(this)
        super.goBack()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        // The banner is released and the map destroyed before super.onDestroy.
        findViewById<Banner>(R.id.banner_cover).releaseBanner()
        findViewById<MapView>(R.id.map_position).onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_position).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_position).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map_position).onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Registration happens in onStart and is removed only in goBack or onDestroy, not in
        // onStop, so it lasts while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Clears the view model's disposables each time the screen stops.
        viewModel.disposables.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXShare(msg: PushPayload) {
        // Type 0 in the payload means the share succeeded; any other type is reported as a
        // failure.
        Toast.makeText(this, if (msg.type == 0) "分享成功" else "分享失败", Toast.LENGTH_SHORT).show()
    }


    private fun shareWX(type: Int) {
        // Shares nothing until the house is loaded, because the title and thumbnail come from it.
        if (viewModel.house.value == null)
            Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
        else {
            // GlobalScope.launch runs the block on the default background dispatcher, off the main
            // thread.
            GlobalScope.launch {
                val webpage = WXWebpageObject()
                webpage.webpageUrl = "http://share.rental.example?type=1&tag=2&id=${viewModel.token.value}"
                val msg = WXMediaMessage(webpage)
                msg.title = "向您分享" + viewModel.house.value!!.houseName
                msg.description = "更多优惠，性价比高的房源尽在好居助手！"
                val req = SendMessageToWX.Req()
                // The current time in milliseconds gives each request its own transaction string.
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                // Type 0 sends to a chat session; any other value posts to the timeline.
                req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                // The thumbnail is attached only when shareThumb returns one, and this happens
                // before sendReq sends the message.
                shareThumb(viewModel.house.value?.mainPic)?.let { msg.setThumbImage(it) }
                wxApi!!.sendReq(req)
            }
        }
    }
}
