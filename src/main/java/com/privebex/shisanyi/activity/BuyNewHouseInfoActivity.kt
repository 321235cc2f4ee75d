/*
 * Shows the detail page for one new-build house listing. The intent's "id" extra is posted into
 * HouseViewModel, and the house LiveData that follows fills the banner, labels, price, floor-plan
 * list, map marker, housekeeper card and favourite icons. Other LiveData streams from the same
 * view model drive toasts, the login redirect, a wait dialog and the customer-chat screen.
 * Throttled RxBinding click streams open image viewers, map navigation, the dialer, the chat or a
 * WeChat share dialog, and share results come back as EventBus posts handled on the main thread.
 * Views are fetched through findCachedView, and the embedded MapView receives the activity's
 * lifecycle calls.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.privebex.shisanyi.adapter.HouseTypePicAdapter
import com.privebex.shisanyi.adapter.holder.BannerImageHolder
import com.privebex.shisanyi.data.BaseData
import com.privebex.shisanyi.data.HouseData
import com.privebex.shisanyi.data.UserData
import com.privebex.shisanyi.dialog.ShareInfoDialog
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.shareThumb
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.viewmodel.HouseViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Connects HouseViewModel LiveData to the views. Observers are registered first, and the house id
 * is posted last, so every observer and the map are ready before any data arrives.
 */
class BuyNewHouseInfoActivity : BaseActivity() {

    /**
     * Assigned in initMap. The house observer reads it, so initMap must run before a house value
     * is delivered, or the lateinit access throws.
     */
    private lateinit var aMap: AMap

    /**
     * Added by initMap at a default position, then moved to the house coordinates each time a
     * house value arrives.
     */
    private lateinit var marker: Marker

    private val shareDialog by lazy { ShareInfoDialog() }

    /**
     * Built on the first share callback and kept afterwards, so createWXAPI and registerApp run at
     * most once per activity instance.
     */
    private var wxApi: IWXAPI? = null

    private val viewModel by lazy {

        ViewModelProviders.of(this).get(HouseViewModel::class.java)

    }

    /**
     * Backs the horizontal floor-plan list. Its pictures also feed the image viewer opened from an
     * item tap.
     */
    private val housePicsAdapter by lazy { HouseTypePicAdapter() }

    /**
     * Maps a view id to the view found for it. findCachedView creates it on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_buy_new_house_info)

        // First pass: dark navigation-bar icons on a white navigation bar, with a fully
        // transparent status bar so content can sit under it.
        ImmersionBar.with(this).apply {
            navigationBarDarkIcon(true)
            navigationBarColor(R.color.white)
            statusBarAlpha(0f)
            init()
        }

        // the placeholder view under the transparent status bar gets its height here
        ImmersionBar.with(this).apply {
            // Inside apply, this is the ImmersionBar builder, so the activity's statusBarHeight
            // extension is reached through the qualified this. The view is given RelativeLayout
            // params of full width and that height.
            findCachedView(R.id.view_status)!!.layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this@BuyNewHouseInfoActivity.statusBarHeight
                )
            init()
        }

        // The MapView receives onCreate with the saved state here, before initViews reaches
        // initMap and reads its map.
        findViewById<MapView>(R.id.map_position).onCreate(savedInstanceState)

        // Observers are registered before initViews posts the house id, so the first id is not
        // missed.
        initViewModel()

        initViews()

    }

    override fun initViewModel() {

        // Every id posted triggers loadHouse. setValue notifies active observers even when the id
        // is unchanged.
        viewModel.getHouseId().observe(this, Observer<String> {

            viewModel.loadHouse()

        })

        viewModel.getHouse().observe(this, Observer<HouseData> { house ->
            val banner = findCachedView(R.id.banner_cover) as Banner
            // Replaces the empty page list that initBanner installed with this house's pictures.
            banner.update(house.getHousePics())

            (findCachedView(R.id.tv_house_no) as TextView).text =
                "NO.${house.getIdentifier()}"

            (findCachedView(R.id.tv_cover_num) as TextView).text =
                "1/${house.getHousePics().size}"

            (findCachedView(R.id.tv_title) as TextView).text = house.getHouseName()

            // An open state of 0 selects the not-yet-open label, whatever the sale state.
            // Otherwise sale states 0, 1 and 2 pick one of three labels, and any other value
            // leaves the previous text in place.
            if (house.getOpenState() == 0) {
                (findCachedView(R.id.tv_open_type) as TextView).text = "未开盘（待售）"
            } else {
                when (house.getSaleState()) {
                    0 -> (findCachedView(R.id.tv_open_type) as TextView).text = "已开盘（在售)"
                    1 -> (findCachedView(R.id.tv_open_type) as TextView).text = "已开盘（待售)"
                    2 -> (findCachedView(R.id.tv_open_type) as TextView).text = "已开盘（售罄)"
                }
            }

            // the price is stored in hundredths; whole amounts are shown without a fraction
            (findCachedView(R.id.tv_price) as TextView).text =
                "¥ ${house.getPrice().toDouble().div(100).let {
                    if (it % 1 == 0.0) {
                        (house.getPrice() / 100).toString()
                    } else {
                        it.toString()
                    }
                }}"

            // The count label below treats a null floor-plan list as 0, for example "户型(0)".
            housePicsAdapter.setPictures(house.getHouseTypePics())

            (findCachedView(R.id.tv_house_pics_count) as TextView).text =
                "户型(${house.getHouseTypePics()?.size ?: 0})"

            (findCachedView(R.id.tv_address) as TextView).text = house.getAddress()

            marker.position = LatLng(
                house.getLatitude().toDouble(), house.getLongitude().toDouble()
            )

            // changeLatLng only moves the centre, so the zoom level of 14 set in initMap stays in
            // effect.
            aMap.moveCamera(
                CameraUpdateFactory.changeLatLng(marker.position)
            )

            // Loads the housekeeper picture into the avatar view with a circular crop.
            Glide.with(findCachedView(R.id.iv_avatar) as ImageView).load(
                house.getHousekeeperPic()
            ).apply(RequestOptions.circleCropTransform()).into(findCachedView(R.id.iv_avatar) as ImageView)

            (findCachedView(R.id.tv_serve_name) as TextView).text = house.getHousekeeperName()
            (findCachedView(R.id.tv_serve_count) as TextView).text =
                "已服务${house.getHousekeeperNum()}套"
            (findCachedView(R.id.tv_serve_phone) as TextView).text = house.getHousekeeperPhone()

            // A null or empty description hides both the heading and the body. Otherwise both are
            // shown and the body gets the text.
            if (TextUtils.isEmpty(house.getDescription())) {
                (findCachedView(R.id.tv_describe) as TextView).visibility = View.GONE
                (findCachedView(R.id.tv_describe_title) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.tv_describe) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.tv_describe_title) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.tv_describe) as TextView).text = house.getDescription()
            }

            // The header icon and the bottom-bar icon are always set together, so they show the
            // same favourite state.
            if (house.isCollected()) {
                (findCachedView(R.id.iv_collect) as ImageView).setImageResource(
                    R.mipmap.icon_item_collect
                )
                (findCachedView(R.id.iv_bottom_collect) as ImageView).setImageResource(
                    R.mipmap.icon_heart_select
                )
            } else {
                (findCachedView(R.id.iv_collect) as ImageView).setImageResource(
                    R.mipmap.icon_item_uncollect
                )
                (findCachedView(R.id.iv_bottom_collect) as ImageView).setImageResource(
                    R.mipmap.icon_heart_unselect
                )
            }

        })

        // Type 0 and every type except 1 and 5 show the content as a toast. Types 1 and 5 open
        // LoginActivity instead.
        viewModel.getMessage().observe(this, Observer<PushPayload> {
            if (it.type == 0) {
                Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            } else {
                // these codes mean the user has to log in first
                if (it.type == 1 || it.type == 5) {
                    // No toast is shown in this branch; the user only sees the login screen.
                    startActivity(
                        Intent(
                            this,
                            LoginActivity::class.java
                        )
                    )
                } else {
                    Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // true shows a wait dialog with a short message. false calls TipDialog.dismiss.
        viewModel.getLoading().observe(this, Observer<Boolean> {
            if (it) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })

        // Arrives after loadUser, which the consult button triggers. It always opens the chat
        // screen, whether or not user data came back.
        viewModel.getUser().observe(this, Observer<BaseData<UserData>> {

            val userInfo = HashMap<String, String>()
            // Client info is filled only when the response code is 0. For any other code the map
            // stays empty and the chat opens without name, avatar or phone.
            if (it.getCode() == 0) {
                userInfo["name"] = it.getData().getNickName()
                userInfo["avatar"] = it.getData().getAvatarUrl()
                userInfo["tel"] = it.getData().getPhone()
            }

            // The prefilled chat message carries the house identifier, or a fallback text when no
            // house is loaded yet.
            startActivity(
                MQIntentBuilder(this).setClientInfo(userInfo).setPreSendTextMessage(
                    "一手房ID ： ${viewModel.getHouse().value?.getIdentifier() ?: "无法获取"}"
                ).build()
            )

        })

    }

    override fun initViews() {

        (findCachedView(R.id.rv_house_pics) as RecyclerView).layoutManager =
            LinearLayoutManager(this).apply {
                // 0 is the horizontal orientation, so the floor plans scroll sideways.
                setOrientation(0)
            }
        (findCachedView(R.id.rv_house_pics) as RecyclerView).adapter = housePicsAdapter.apply {

            // The tapped view's tag is read as the Int index of the picture, and the viewer opens
            // at that position.
            setItemClickListener(View.OnClickListener {

                startActivity(Intent(
                    this@BuyNewHouseInfoActivity,
                    ImageListViewerActivity::class.java
                ).apply {
                    putExtra(
                        "img", ArrayList<String>().apply {
                            // Copies the adapter's pictures into an ArrayList so they can go into
                            // the intent as a string list extra.
                            addAll(housePicsAdapter.getPictures()!!)
                        }
                    )
                    putExtra(
                        "pos", it.tag as Int
                    )
                })

            })

        }

        (findCachedView(R.id.ll_back) as LinearLayout).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                // Every click stream here uses throttleFirst(200 ms). The first tap passes and
                // further taps within 200 ms are dropped, so a quick double tap opens one screen.
                goBack()

            }

        (findCachedView(R.id.tv_call) as TextView).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                // ACTION_DIAL only opens the dialer with the fixed number filled in. The user
                // still places the call.
                startActivity(Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:4000-000-000")
                ).apply {
                    flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                })

            }

        (findCachedView(R.id.iv_dialog) as ImageView).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                // Two failure toasts: one when no house is loaded, one when the house has no
                // housekeeper phone. Only a non-empty phone opens the dialer.
                if (viewModel.getHouse().value == null) {
                    Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
                } else {
                    if (!TextUtils.isEmpty(viewModel.getHouse().value?.getHousekeeperPhone())) {
                        startActivity(Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:${viewModel.getHouse().value?.getHousekeeperPhone()}")
                        ).apply {
                            flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    } else {
                        Toast.makeText(this, "无管家电话号码", Toast.LENGTH_SHORT).show()
                    }
                }

            }

        (findCachedView(R.id.ll_address) as LinearLayout).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                // Taps before a house has loaded do nothing.
                if (viewModel.getHouse().value == null) {
                    return@subscribe
                }

                startActivity(Intent(
                    this@BuyNewHouseInfoActivity,
                    MapNavigationActivity::class.java
                ).apply {
                    // The coordinates are passed with whatever types getLongitude and getLatitude
                    // return. MapNavigationActivity reads them under these keys.
                    putExtra("longitude", viewModel.getHouse().value?.getLongitude())
                    putExtra("latitude", viewModel.getHouse().value?.getLatitude())
                })

            }

        (findCachedView(R.id.tv_consult) as TextView).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                // The result comes back through the getUser observer, which then opens the chat
                // screen.
                viewModel.loadUser()

            }

        (findCachedView(R.id.ll_collect) as LinearLayout).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                // Both favourite controls make the same call. The icons change only when the house
                // observer runs again.
                viewModel.saveHouseId()

            }

        (findCachedView(R.id.iv_collect) as ImageView).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                viewModel.saveHouseId()

            }

        (findCachedView(R.id.iv_share) as ImageView).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe() {

                // The user's choice comes back through the callback set below.
                shareDialog.showDialog(this)

            }

        // The Int chosen in the dialog is passed straight to shareWX as the share type.
        shareDialog.setCallback(CallbackObserver<Int> {
            if (wxApi == null) {
                wxApi =
                    WXAPIFactory.createWXAPI(
                        this,
                        "YOUR_WECHAT_APP_ID",
                        true
                    )
                wxApi?.registerApp("YOUR_WECHAT_APP_ID")
            }

            // A null API also counts as not installed, because only an exact true passes this
            // check.
            if (wxApi?.isWXAppInstalled == true) {
                shareWX(it)
            } else {
                Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        })

        // The map must exist before the id is posted, since the house observer moves the marker
        // and the camera.
        initMap()

        initBanner()

        // Starts the chain: id observer, then loadHouse, then the house observer fills the page.
        viewModel.getHouseId().setValue(intent.getStringExtra("id"))

    }

    /**
     * Configures the map and its single marker, and makes a single tap on the map open navigation.
     */
    private fun initMap() {

        aMap = (findCachedView(R.id.map_position) as MapView).map
        aMap.isTrafficEnabled = false
        aMap.mapType = 1
        aMap.uiSettings.isZoomControlsEnabled = false

        MarkerOptions().apply {
            draggable(false)
            // The marker icon is decoded at full size and scaled to a quarter by the matrix. For
            // example, a 200×200 image becomes 50×50.
            val tempMap = BitmapFactory.decodeResource(
                resources,
                R.mipmap.icon_map_marker
            )
            icon(
                BitmapDescriptorFactory.fromBitmap(
                    Bitmap.createBitmap(
                        tempMap, 0, 0,
                        tempMap.width,
                        tempMap.height,
                        Matrix().apply {
                            postScale(0.25f, 0.25f)
                        }, true
                    )
                )
            )
            // The descriptor is built from the scaled copy, so the full-size source is recycled
            // straight away.
            tempMap.recycle()
            marker = aMap.addMarker(this)
        }


        // Initial zoom. Later camera moves only change the centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14f))


        // Only onSingleTap has a body; every other gesture callback is empty.
        aMap.setAMapGestureListener(object : AMapGestureListener {
            override fun onDown(x: Float, y: Float) {

            }

            override fun onUp(x: Float, y: Float) {

            }

            override fun onSingleTap(x: Float, y: Float) {

                // Same navigation as the address row, but only once a house is loaded.
                if (viewModel.getHouse().value != null) {
                    startActivity(
                        Intent(
                            this@BuyNewHouseInfoActivity,
                            MapNavigationActivity::class.java
                        ).apply {
                            putExtra("longitude", viewModel.getHouse().value?.getLongitude())
                            putExtra("latitude", viewModel.getHouse().value?.getLatitude())
                        }
                    )
                }
            }

            override fun onFling(x: Float, y: Float) {

            }

            override fun onScroll(x: Float, y: Float) {

            }

            override fun onLongPress(x: Float, y: Float) {

            }

            override fun onDoubleTap(x: Float, y: Float) {

            }

            override fun onMapStable() {

            }

        })

    }

    /**
     * A type of 0 shares to a WeChat chat; any other value shares to the timeline. Without a
     * loaded house, only a toast is shown.
     */
    private fun shareWX(type: Int) {

        if (viewModel.getHouse().value != null) {
            // runs off the main thread because the thumbnail is downloaded here
            GlobalScope.launch {

                // The page link uses the id from getHouseId, not a field of the loaded house.
                val webpage = WXWebpageObject().apply {
                    webpageUrl =
                        "http://share.example?type=2&tag=1&id=${viewModel.getHouseId().value}"
                }

                val message = WXMediaMessage(webpage).apply {
                    title = "向您分享${viewModel.getHouse().value!!.getHouseName()}"
                    description = "更多优惠，性价比高的房源尽在示例房产！"
                }

                val req = SendMessageToWX.Req().apply {
                    // The current time in milliseconds serves as the request's transaction string.
                    transaction = System.currentTimeMillis().toString()
                    this.message = message
                    this.scene =
                        if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                }
                // The thumbnail is attached after the request is built. This still reaches WeChat
                // because req holds this same message object. A null result from shareThumb leaves
                // the message without a thumbnail.
                shareThumb(viewModel.getHouse().value?.getMainPic())?.let { message.setThumbImage(it) }
                wxApi?.sendReq(req)

            }
        } else {
            Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The banner starts with no pages, no autoplay and no looping. Pages arrive through update in
     * the house observer.
     */
    private fun initBanner() {

        (findCachedView(R.id.banner_cover) as Banner)
            .setAutoPlay(false)
            .setLoop(false)
            .setPages(ArrayList(), BannerImageHolder())
            .setBannerStyle(0)
            .setBannerAnimation(Transformer.Scale)
            .setOnBannerClickListener(OnBannerClickListener { _, position ->
                if (viewModel.getHouse().value?.getHousePics()?.size ?: 0 == 0) {
                    // The elvis turns both "no house" and "no pictures" into 0, and either case
                    // ignores the tap.
                    return@OnBannerClickListener
                }

                startActivity(Intent(
                    this@BuyNewHouseInfoActivity,
                    ImageListViewerActivity::class.java
                ).apply {
                    // Passes every house picture so the viewer can page through all of them,
                    // starting at the tapped one.
                    putExtra("img", ArrayList<String>().apply {
                        addAll(viewModel.getHouse().value?.getHousePics() ?: ArrayList())
                    })
                    putExtra("pos", position)
                })
            })
            .start()

        (findCachedView(R.id.banner_cover) as Banner)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Shows the one-based page over the total. For example, position 2 of 5 pictures
                // gives "3/5", matching the "1/n" set when the house loads.
                override fun onPageSelected(position: Int) {
                    (findCachedView(R.id.tv_cover_num) as TextView).text =
                        "${position + 1}/${viewModel.getHouse().value?.getHousePics()?.size ?: 0}"
                }

            })
    }

    // looks a view up once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        // The cache is created on first call, not when the activity is built.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        // A miss runs findViewById. A null result is stored as null, so the next call with that id
        // searches again.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    /**
     * EventBus delivers share results on the main thread. Type 0 shows the success toast; any
     * other type shows the failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXShare(msg: PushPayload) {
        Toast.makeText(this, if (msg.type == 0) "分享成功" else "分享失败", Toast.LENGTH_SHORT)
            .show()
    }

    override fun onStart() {
        super.onStart()
        // The guard prevents a second registration on restart, because unregistering only happens
        // in onDestroy. The activity therefore stays subscribed while stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Forwards the activity lifecycle to the MapView. Pause, state saving and destroy are
     * forwarded the same way below.
     */
    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.map_position) as MapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        (findCachedView(R.id.map_position) as MapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (findCachedView(R.id.map_position) as MapView).onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Clears the view model's disposables container each time the screen stops.
        viewModel.getDisposables().clear()
    }

    override fun onDestroy() {
        // Stops EventBus delivery and releases the banner before super.onDestroy. The MapView is
        // destroyed last.
        EventBus.getDefault().unregister(this)
        (findCachedView(R.id.banner_cover) as Banner).releaseBanner()
        super.onDestroy()
        (findCachedView(R.id.map_position) as MapView).onDestroy()
    }

}
