/*
 * Shows the details of one second-hand house listing and handles the actions a user can take on
 * it. The flow runs through the view model: the id taken from the intent goes into houseId, whose
 * observer calls loadHouseDetail, and the houseData observer then fills the banner, texts, map
 * marker, housekeeper card and collect icons. Taps are throttled and go either to view-model calls
 * (verifyHouse, loadUserInfo) or to intents for the dialer, map navigation, image viewer or
 * customer chat. Sharing runs from the dialog callback through a lazily created WeChat API into
 * shareWX, and the share result comes back as an EventBus PushPayload. setupMap must create the
 * marker before any house data is observed, and the MapView lifecycle is forwarded by hand.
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
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.AMapGestureListener
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.ms.banner.Banner
import com.ms.banner.Transformer
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.holder.BannerImageHolder
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.dialog.ShareInfoDialog
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.shareThumb
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.viewmodel.HouseDetailViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_buy_second_house_info.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BuySecondHouseInfoActivity : BaseActivity() {
    /**
     * Created on the first share callback and reused after that; shareWX dereferences it with !!,
     * so it is only reached once that callback has set it.
     */
    private var wxApi: IWXAPI? = null
    private lateinit var viewModel: HouseDetailViewModel
    /**
     * Built on first access, which happens when bindClicks registers the share callback.
     */
    private val shareDialog by lazy { ShareInfoDialog() }
    /**
     * Both are assigned in setupMap; the houseData observer writes marker.position, so setupMap
     * has to run before the first house data is delivered.
     */
    private lateinit var aMap:AMap
    private lateinit var marker: Marker
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_second_house_info)

        // Sets dark navigation-bar icons on a white navigation bar and a fully transparent status
        // bar.
        ImmersionBar.with(this)
                .navigationBarDarkIcon(true) // 导航栏图标深色字体
                .navigationBarColor(R.color.white)
                .statusBarAlpha(0f)
                .init()
        // Because the status bar is transparent, view_status is sized to the status bar height so
        // the layout content starts below it.
        ImmersionBar.with(this).run {
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ImmersionBar.getStatusBarHeight(this@BuySecondHouseInfoActivity)
            )
            view_status.layoutParams = params
            init()
        }
        // The MapView must get onCreate with the saved state before setupMap reads
        // map_position.map.
        map_position.onCreate(savedInstanceState)
        // This must run before bindClicks, which ends by setting houseId and so needs viewModel
        // and its observers to exist.
        initViewModel()

        bindClicks()
    }

    /**
     * throttleFirst passes the first tap and then ignores taps for 200 ms: taps at 0, 150 and 250
     * ms fire at 0 and 250.
     */
    override fun bindClicks() {
        ll_back.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            goBack()
        }
        // Both collect controls trigger the same view-model call.
        ll_collect.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            viewModel.verifyHouse()
        }
        iv_collect.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            viewModel.verifyHouse()
        }
        // Dials the housekeeper; if no house data is loaded or the phone is empty, only a toast is
        // shown.
        iv_dialog.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            if (viewModel.houseData.value == null) {
                Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
                return@subscribe
            }

            viewModel.houseData.value!!.let {
                if (!TextUtils.isEmpty(it.housekeeperPhone)) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + it.housekeeperPhone))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else {
                    Toast.makeText(this, "无管家电话号码", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }

            }

        }

        // Does nothing until house data is loaded; the map's single tap starts the same
        // navigation.
        ll_address.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            if (viewModel.houseData.value!=null){
                val intent = Intent(this,MapNavigationActivity::class.java)
                intent.putExtra("longitude",viewModel.houseData.value!!.longitude)
                intent.putExtra("latitude",viewModel.houseData.value!!.latitude)
                startActivity(intent)
            }

        }

        // Only requests user info; the userData observer in initViewModel then opens the customer
        // chat.
        tv_consult.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            viewModel.loadUserInfo()
        }

        // Dials a fixed service number whether or not house data is loaded.
        tv_call.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {

            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-000-000"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        iv_share.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            shareDialog.showDialog(this)
        }
        // The dialog reports the chosen share target: 0 for chat, otherwise timeline
        shareDialog.setCallback(CallbackObserver<Int> {
            // The API is created and registered only once; when WeChat is not installed, a toast
            // is shown and nothing is shared.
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
        // Must come before houseId is set, because later house data moves the lateinit marker.
        setupMap()


        setupBanner()
        // Setting houseId fires its observer, which calls loadHouseDetail; a missing extra still
        // sets null and still fires it.
        viewModel.houseId.value = intent.getStringExtra("id")
    }

    /**
     * The banner starts with no pages and no autoplay or loop; the houseData observer fills its
     * pages with update.
     */
    private fun setupBanner() {
        banner_cover.setAutoPlay(false)
                .setLoop(false)
                .setPages(ArrayList<String>(), BannerImageHolder())
                .setBannerStyle(0)
                .setBannerAnimation(Transformer.Scale)
                .setOnBannerClickListener { _, position ->
                    viewModel.houseData.value?.housePics?.let {
                        // Opens the image viewer with all pictures and the tapped position; taps
                        // are ignored while the picture list is null or empty.
                        if (it.isNotEmpty()) {
                            val intent =
                                    Intent(this, ImageListViewerActivity::class.java).also { intent ->
                                        val list = arrayListOf<String>()
                                        // The pictures are copied into a fresh ArrayList before
                                        // they go into the intent as the "img" extra.
                                        list.addAll(viewModel.houseData.value!!.housePics)
                                        intent.putExtra("img", list)
                                        intent.putExtra("pos", position)
                                    }
                            startActivity(intent)
                        }
                    }

                }
                .start()
        banner_cover.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // The counter is 1-based: position 0 of 5 pictures shows "1/5", and the total is 0
            // when there is no data.
            override fun onPageSelected(position: Int) {


                tv_cover_num.text = "${position + 1}/" + (viewModel.houseData.value?.housePics?.size?:0)
            }

        })
    }


    /**
     * Registers all observers; the chain houseId to loadHouseDetail to houseData drives the whole
     * screen.
     */
    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(HouseDetailViewModel::class.java)
        viewModel.houseId.observe(this, Observer {
            viewModel.loadHouseDetail()
        })
        // Runs on every delivery of house data and resets the picture counter to the first page.
        viewModel.houseData.observe(this, Observer {
            banner_cover.update(it.housePics)
            tv_house_no.text = "NO.${it.identifier}"
            tv_cover_num.text = "1/${it.housePics.size}"
            tv_title.text = it.houseName
            // Type, layout, orientation, floor and decoration are looked up in the FilterOptions
            // tables, using the codes carried by the house data.
            tv_house_type.text = FilterOptions.getUsageOptions()[it.houseType]
            // The build year is hidden when empty; otherwise it is shown with a suffix.
            if(TextUtils.isEmpty(it.year)){
                tv_house_age.visibility = View.GONE
            }else{
                tv_house_age.text = it.year+"建成"
                tv_house_age.visibility = View.VISIBLE
            }

            tv_type.text = FilterOptions.getRoomOptions()[it.houseModel]
            tv_area.text = "${it.area}㎡"
            tv_oriation.text = FilterOptions.getDirectionOptions()[it.toward]
            tv_floor.text = FilterOptions.getFloorOptions()[it.floor]
            tv_trim.text = FilterOptions.getDecorateOptions()[it.decorateType]
            tv_none.text = "填充"
            // Values are scaled by 100; whole results are shown without decimals
            tv_price.text = "¥ ${
                if (it.salePrice.toDouble() / 100 % 1 == 0.0) {
                    it.salePrice / 100
                } else {
                    it.salePrice.toDouble() / 100
                }
            }"
            // Same scaling as the sale price: 12300 shows as 123 through integer division, and
            // 12345 shows as 123.45.
            tv_average_price.text = "均价：${
                if (it.price.toDouble() / 100 % 1 == 0.0) {
                    it.price / 100
                } else {
                    it.price.toDouble() / 100
                }
            }万/㎡"
            tv_address.text = it.address
            // The building type is hidden when empty.
            if (TextUtils.isEmpty(it.buildingType)){
                tv_build_type.visibility = View.GONE
            }else{
                tv_build_type.text = it.buildingType
                tv_build_type.visibility = View.VISIBLE
            }


            // Moves the marker and centres the camera on it; the zoom stays at the 14 set in
            // setupMap.
            marker.position = LatLng(it.latitude.toDouble(), it.longitude.toDouble())
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.position))

            // The housekeeper avatar is loaded with a circular crop.
            Glide.with(iv_avatar).load(it.housekeeperPic).apply(RequestOptions.circleCropTransform())
                    .into(iv_avatar)
            tv_serve_name.text = it.housekeeperName
            tv_serve_count.text = "已服务" + it.housekeeperNum + "套"
            tv_serve_phone.text = it.housekeeperPhone
            // The description and its title are shown or hidden together.
            if(TextUtils.isEmpty(it.description)){
                tv_describe.visibility = View.GONE
                tv_describe_title.visibility = View.GONE
            }else{
                tv_describe.visibility = View.VISIBLE
                tv_describe_title.visibility = View.VISIBLE
                tv_describe.text = it.description
            }

            // The top and bottom collect icons are both set from isCollected, so they always
            // agree.
            if (it.isCollected) {
                iv_collect.setImageResource(R.mipmap.icon_item_collect)
                iv_bottom_collect.setImageResource(R.mipmap.icon_heart_select)
            } else {
                iv_collect.setImageResource(R.mipmap.icon_item_uncollect)
                iv_bottom_collect.setImageResource(R.mipmap.icon_heart_unselect)
            }
        })
        // Message types 1 and 5 open LoginActivity; any other type shows its content as a toast.
        viewModel.message.observe(this, Observer {
            when (it.type) {
                1, 5 -> {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
                else -> Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
            }
        })

        // Name, avatar and phone are sent to the chat only when code is 0; otherwise the chat
        // still opens with an empty info map.
        viewModel.userData.observe(this, Observer {
            val infoMap = HashMap<String,String>()
            if (it.code == 0) {

                val nickName = it.data.nickName
                infoMap["name"] = nickName
                val avatarUrl = it.data.avatarUrl
                infoMap["avatar"] = avatarUrl
                val phone = it.data.phone
                infoMap["tel"] = phone

            }
            val instance = MQIntentBuilder(this@BuySecondHouseInfoActivity)
            instance.setClientInfo(infoMap)
            // The pre-filled message carries the house identifier, or fallback text when no data
            // is loaded.
            instance.setPreSendTextMessage("二手房ID ： ${viewModel.houseData.value?.identifier?:"无法获取"}")

            val intent = instance.build()
            startActivity(intent)
        })

        // true shows the wait dialog, and false dismisses it through TipDialog.dismiss.
        viewModel.loading.observe(this, Observer {
            if (it) {
                WaitDialog.show(this, "请稍等")

            } else {
                TipDialog.dismiss()
            }
        })
    }

    /**
     * h 0 shares to a chat session and any other value shares to the timeline; without house data
     * only a toast is shown.
     */
    private fun shareWX(h: Int) {
        if (viewModel.houseData.value == null) {
            Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
            return
        }
        // GlobalScope.launch runs on a background dispatcher, so building the thumbnail with
        // shareThumb stays off the main thread.
        GlobalScope.launch {
            val webpage = WXWebpageObject();
            webpage.webpageUrl = "http://share.house.example?type=2&tag=2&id=" + viewModel.houseId.value
            val mediaMessage = WXMediaMessage(webpage)
            mediaMessage.title = "向您分享" + viewModel.houseData.value!!.houseName
            mediaMessage.description = "更多优惠，性价比高的房源尽在安居助手！"
            val req = SendMessageToWX.Req()
            // The current time in milliseconds serves as the transaction id of the request.
            req.transaction = System.currentTimeMillis().toString()
            req.message = mediaMessage
            req.scene = if (h == 0) {
                SendMessageToWX.Req.WXSceneSession
            } else {
                SendMessageToWX.Req.WXSceneTimeline
            }

            val mainPic = viewModel.houseData.value?.mainPic
            // The thumbnail is attached only when shareThumb returns non-null; the request is sent
            // either way.
            shareThumb(mainPic)?.let { mediaMessage.setThumbImage(it) }
            wxApi!!.sendReq(req)
        }
    }

    /**
     * Turns off traffic and zoom controls, uses the normal map type, and creates the single marker
     * that the houseData observer later moves.
     */
    private fun setupMap(){
        val mapView = map_position
        aMap = mapView.map
        aMap.isTrafficEnabled = false
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        val settings = aMap.uiSettings
        settings.isZoomControlsEnabled = false
        val options = MarkerOptions()
        options.draggable(false)
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_map_marker)  //获取Bitmap对象
        val matrix = Matrix()
        // The marker icon is scaled to a quarter of its size, for example 200×200 becomes 50×50.
        matrix.postScale(0.25f, 0.25f)
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        options.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
        // The source bitmap is recycled only after the scaled copy has been made from it.
        bitmap.recycle()
        marker = aMap.addMarker(options)
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14f))
        aMap.setAMapGestureListener(object :AMapGestureListener{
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

            // Has the same effect as tapping the address row; every other gesture callback does
            // nothing.
            override fun onSingleTap(p0: Float, p1: Float) {
                if (viewModel.houseData.value!=null){
                    val intent = Intent(this@BuySecondHouseInfoActivity,MapNavigationActivity::class.java)
                    intent.putExtra("longitude",viewModel.houseData.value!!.longitude)
                    intent.putExtra("latitude",viewModel.houseData.value!!.latitude)
                    startActivity(intent)
                }
            }

            override fun onUp(p0: Float, p1: Float) {

            }

        })

    }

    /**
     * Delivered on the main thread; type 0 shows success and any other type shows failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXShare(msg: PushPayload) {
        Toast.makeText(this, if (msg.type == 0) "分享成功" else "分享失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * onStart runs every time the screen returns to the foreground, so the check prevents a second
     * registration; unregistering happens only in onDestroy, so share results still arrive while
     * the screen is stopped.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }



    /**
     * Unregisters from EventBus and releases the banner before the map view is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        banner_cover.releaseBanner()
        super.onDestroy()
        map_position.onDestroy()
    }

    /**
     * Clears the view model's disposables each time the screen stops.
     */
    override fun onStop() {
        super.onStop()
        viewModel.disposables.clear()
    }
    /**
     * The map view is resumed and paused together with the activity.
     */
    override fun onResume() {
        super.onResume()
        map_position.onResume()
    }
    override fun onPause() {
        super.onPause()
        map_position.onPause()
    }
    /**
     * Saves the map view's state into the same bundle that map_position.onCreate receives on
     * re-creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        map_position.onSaveInstanceState(outState)
    }
}
