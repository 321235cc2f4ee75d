/*
 * Shows the detail screen for one rental house. The house id arrives as the "id" intent extra and
 * is written into the view model's houseId, and that change triggers loadHouseDetail. The house
 * result then fills the banner, text fields, facility grid, map marker and collect icons. onCreate
 * must run observeViewModel before initViews, because initViews reads the lateinit viewModel and
 * ends by setting houseId; setupMap must also finish before any house arrives, since the house
 * observer moves the lateinit marker. Buttons call view-model actions whose LiveData results open
 * the order, login, settings or customer-chat screens, and sharing runs through a dialog, the
 * WeChat SDK and an EventBus result event.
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
import com.privebex.shisanyi.dialog.MessageDialog
import com.privebex.shisanyi.dialog.ShareInfoDialog
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.shareThumb
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.show
import com.privebex.shisanyi.viewmodel.HouseDetailViewModel2
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_house_info.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class HouseInfoActivity : BaseActivity() {

    /**
     * Grid adapter for the house's facilities. It is created in initViews and refilled from
     * houseData.facility on each house update, and its isExpanded flag is toggled by the list
     * button.
     */
    private lateinit var optionAdapter: HouseOptionAdapter
    /**
     * Created on first use. Its callback, set in initViews, opens settings when the user confirms.
     */
    private val messageDialog by lazy {
        MessageDialog()
    }
    /**
     * Its callback receives the chosen share target as an Int and passes it to shareToWeChat.
     */
    private val shareDialog by lazy {
        ShareInfoDialog()
    }
    /**
     * Both are set in setupMap and then reused by the house observer to recentre the map on the
     * loaded coordinates.
     */
    private lateinit var aMap: AMap
    private lateinit var marker: Marker

    private lateinit var viewModel: HouseDetailViewModel2

    /**
     * Stays null until the first share choice, then is created and registered once and reused for
     * later shares.
     */
    private var wxApi: IWXAPI? = null

    /**
     * Builds a WeChat web-page message whose title carries the house name and whose link carries
     * the current houseId, then sends it. An id of 0 selects scene 0 and any other value selects
     * scene 1, the SDK's chat session and timeline scenes. The work runs in GlobalScope, off the
     * main thread, so shareThumb can build the thumbnail before sendReq. If shareThumb returns
     * null, the message is sent without a thumbnail. The outcome comes back later through
     * onWXShare.
     */
    private fun shareToWeChat(id: Int) {
        if (viewModel.house.value == null) {
            Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
        } else {
            GlobalScope.launch {
                val url =
                    "http://share.houseapp.example?type=1&tag=1&id=${viewModel.houseId.value}"
                val webpage = WXWebpageObject()
                webpage.webpageUrl = url
                val msg = WXMediaMessage(webpage)
                msg.title = "向您分享${viewModel.house.value!!.houseName}"
                msg.description = "更多优惠，性价比高的房源尽在安居家园！"
                val req = SendMessageToWX.Req()
                // The transaction string only needs to be unique per request, so the current time
                // in milliseconds is used.
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                req.scene = if (id == 0) 0 else 1
                val curImg = viewModel.house.value?.mainPic
                shareThumb(curImg)?.let { msg.setThumbImage(it) }
                wxApi!!.sendReq(req)
            }
        }
    }

    /**
     * The banner starts with an empty page list and is filled later by update in the house
     * observer. Autoplay and looping are off, so banner positions map one to one onto housePics
     * indexes. A click opens the full-screen viewer at that index with the whole list, but only
     * when the house has at least one picture.
     */
    private fun setupBanner() {
        banner_cover.setAutoPlay(false)
            .setLoop(false)
            .setPages(
                ArrayList<String>(),
                BannerImageHolder()
            )
            .setBannerStyle(0)
            .setBannerAnimation(Transformer.Scale)
            .setOnBannerClickListener(object : OnBannerClickListener {
                override fun onBannerClick(data: MutableList<Any>?, position: Int) {
                    if ((viewModel.house.value?.housePics?.size ?: 0) != 0) {
                        startActivity(Intent(this@HouseInfoActivity, ImageListViewerActivity::class.java).also {
                            it.putExtra("img", ArrayList<String>().also {
                                it.addAll(viewModel.house.value!!.housePics)
                            })
                            it.putExtra("pos", position)
                        })
                    }
                }
            })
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

            // Shows a one-based counter: selecting position 2 of 5 pictures gives "3/5". With no
            // house loaded, the total reads 0.
            override fun onPageSelected(position: Int) {
                tv_cover_num.text = "${position + 1}/${viewModel.house.value?.housePics?.size ?: 0}"
            }

        })
    }

    /**
     * Sets up the map with a fixed starting marker at zoom 14 and hides the zoom controls. A
     * single tap on the map opens navigation to the house. The house observer later moves the
     * non-draggable marker to the real coordinates.
     */
    private fun setupMap() {
        aMap = map_position.map
        aMap.isTrafficEnabled = false
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        val settings = aMap.uiSettings
        settings.isZoomControlsEnabled = false

        val option = MarkerOptions()
        option.position(LatLng(31.310769,120.570186))
        option.draggable(false)
        val bitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.icon_map_marker)
        val matrix = Matrix()
        // Shrinks the marker icon to a quarter per side, so a 200 by 200 pixel resource becomes 50
        // by 50. The full-size decoded bitmap is recycled only after the descriptor has been built
        // from the scaled copy.
        matrix.postScale(0.25f, 0.25f)
        val thumbBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(thumbBmp)
        option.icon(bitmapDescriptor)
        bitmap.recycle()
        marker = aMap.addMarker(option)
        // Centring and zooming are two separate camera moves, and both happen immediately, without
        // animation.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.position))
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

            override fun onSingleTap(p0: Float, p1: Float) {
                // Taps are ignored until house details have loaded, because the coordinates come
                // from them. The address row follows the same rule.
                if (viewModel.house.value != null) {
                    startActivity(Intent(this@HouseInfoActivity, MapNavigationActivity::class.java).also {
                        it.putExtra("longitude", viewModel.house.value!!.longitude)
                        it.putExtra("latitude", viewModel.house.value!!.latitude)
                    })
                }
            }

            override fun onUp(p0: Float, p1: Float) {
            }

        })
    }

    /**
     * Unregisters from EventBus before finishing. onDestroy checks isRegistered, so the second
     * unregister there is skipped.
     */
    override fun goBack() {
        EventBus.getDefault().unregister(this)
        finish()
    }

    /**
     * Every click goes through throttleFirst(200 ms), so only the first tap in each 200 ms window
     * is handled and double taps cannot start two screens or two requests. The method then builds
     * the map and banner and finally sets houseId from the "id" extra, which fires the houseId
     * observer and loads the details. That step must stay last so the marker and banner exist
     * before data arrives.
     */
    override fun initViews() {
        optionAdapter = HouseOptionAdapter()
        gv_options.adapter = optionAdapter
        fl_list_btn.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            // Flipping the flag swaps the "more" label for the close icon, so exactly one of the
            // two is visible.
            optionAdapter.isExpanded = !optionAdapter.isExpanded
            if (optionAdapter.isExpanded) {
                tv_more.visibility = View.GONE
                iv_close.visibility = View.VISIBLE
            } else {
                tv_more.visibility = View.VISIBLE
                iv_close.visibility = View.GONE
            }
        }
        ll_back.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            goBack()
        }
        iv_collect.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            // The top collect icon and the bottom collect row both call the same action. The icons
            // are redrawn only when the house observer sees a new isCollected value.
            viewModel.collectHouse()
        }
        ll_collect.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            viewModel.collectHouse()
        }
        //下单
        tv_order.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            // Only requests the user's check info. The checkInfo observer then chooses between the
            // order screen and the settings prompt.
            viewModel.loadCheckInfo()
        }
        iv_call.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:4000-000-000")).also {
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
        iv_share.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            shareDialog.showDialog(this)
        }
        ll_address.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            if (viewModel.house.value != null) {
                startActivity(Intent(this, MapNavigationActivity::class.java).also {
                    it.putExtra("longitude", viewModel.house.value!!.longitude)
                    it.putExtra("latitude", viewModel.house.value!!.latitude)
                })
            }
        }
        iv_dialog.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            // Shows a toast when no details are loaded, and a different toast when the housekeeper
            // phone is empty. Otherwise it opens the dialer with that phone number.
            if (viewModel.house.value == null) {
                Toast.makeText(this, "无法获取房屋信息", Toast.LENGTH_SHORT).show()
            } else {
                if (!TextUtils.isEmpty(viewModel.house.value!!.housekeeperPhone)) {
                    startActivity(
                        Intent(
                            "android.intent.action.DIAL",
                            Uri.parse("tel:${viewModel.house.value!!.housekeeperPhone}")
                        )
                            .also {
                                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            })
                } else {
                    Toast.makeText(this, "无管家电话号码", Toast.LENGTH_SHORT).show()
                }
            }
        }
        tv_consult.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            // The result arrives in the getUserInfo observer, which opens the customer-chat
            // screen.
            viewModel.loadUserInfo()
        }

        // The refresh indicator closes right away instead of after the reload finishes. The new
        // data arrives later through the house observer.
        sr_refresh.setOnRefreshListener {
            viewModel.loadHouseDetail()
            it.finishRefresh()
        }

        // Only a true result, meaning the user confirmed the prompt raised by the checkInfo
        // observer, opens SetupActivity with pos 1.
        messageDialog.setCallback(CallbackObserver<Boolean> { data ->
            if (data) {
                startActivity(Intent(this@HouseInfoActivity, SetupActivity::class.java).also {
                    it.putExtra("pos", 1)
                })
            }
        })
        // Creates and registers the WeChat API lazily, on the first share choice, and keeps it in
        // wxApi. If WeChat is not installed, a toast is shown and nothing is sent.
        shareDialog.setCallback(CallbackObserver<Int> { data ->
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this@HouseInfoActivity, "YOUR_WECHAT_APP_ID", true)
                wxApi!!.registerApp("YOUR_WECHAT_APP_ID")
            }
            if (wxApi!!.isWXAppInstalled) {
                shareToWeChat(data)
            }else {
                Toast.makeText(this@HouseInfoActivity, "尚未安装微信", Toast.LENGTH_SHORT).show()
            }
        })
        setupMap()
        setupBanner()
        viewModel.houseId.value = intent.getStringExtra("id")
    }

    /**
     * Gets the view model scoped to this activity and attaches all observers. It must run before
     * initViews, which depends on viewModel being set.
     */
    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(HouseDetailViewModel2::class.java)
        // Every new houseId value, including the first one set by initViews, triggers a detail
        // load.
        viewModel.houseId.observe(this, Observer {
            viewModel.loadHouseDetail()
        })
        // Fills the whole screen from one house. The price is stored in hundredths: 12300 becomes
        // 123.0, which is whole, so the integer quotient "123" is shown, while 12350 becomes 123.5
        // and is shown as "123.5".
        viewModel.house.observe(this, Observer { houseData ->
            //房屋编号
            tv_house_no.text = "NO.${houseData.identifier}"
            //banner
            tv_cover_num.text = "1/${houseData.housePics.size}"
            (banner_cover as Banner).update(houseData.housePics)
            //标题
            tv_title.text = houseData.houseName
            //房屋租金
            tv_price.text = "¥ ${(houseData.price.toDouble() / 100).let {
                if (it % 1 == 0.0) {
                    (houseData.price / 100).toString()
                } else {
                    it.toString()
                }
            }}"
            // A unit of 0 means per day and 1 means per month. Any other value leaves the previous
            // text in place.
            if (houseData.unit == 0) {
                tv_unit.text = "/日"
            } else if (houseData.unit == 1) {
                tv_unit.text = "/月"
            }
            // The integer codes are used as indexes or keys into the FilterOptions lookups.
            tv_type.text = FilterOptions.roomOptions[houseData.houseModel]
            tv_area.text = "${houseData.area}㎡"
            tv_oriation.text = FilterOptions.directionOptions[houseData.toward]
            tv_floor.text = FilterOptions.floorOptions[houseData.floor]
            tv_trim.text = FilterOptions.decorateOptions[houseData.decorateType]
            // The marker moves first, and then the camera recentres on it while keeping the
            // current zoom.
            marker.position = LatLng(houseData.latitude.toDouble(),houseData.longitude.toDouble())
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker.position))

            Glide.with(iv_avatar).load(houseData.housekeeperPic)
                .apply(RequestOptions.circleCropTransform())
                .into(iv_avatar)
            tv_serve_name.text = houseData.housekeeperName
            tv_serve_count.text = "已服务${houseData.housekeeperNum}套"
            // An empty description hides both the text and its heading instead of leaving a blank
            // section.
            if (TextUtils.isEmpty(houseData.description)) {
                tv_describe.visibility = View.GONE
                tv_describe_title.visibility = View.GONE
            } else {
                tv_describe.visibility = View.VISIBLE
                tv_describe_title.visibility = View.VISIBLE
                tv_describe.text = houseData.description
            }
            tv_address.text = houseData.address
            tv_none.text = "填充"
            tv_serve_phone.text = houseData.housekeeperPhone
            optionAdapter.setStates(houseData.facility)
            // isCollected drives both the top and bottom collect icons, so they always agree.
            if (houseData.isCollected) {
                iv_collect.setImageResource(R.mipmap.icon_item_collect)
                iv_bottom_collect.setImageResource(R.mipmap.icon_heart_select)
            } else {
                iv_collect.setImageResource(R.mipmap.icon_item_uncollect)
                iv_bottom_collect.setImageResource(R.mipmap.icon_heart_unselect)
            }
        })
        // Type 0 shows the message as a toast, and types 1 and 5 open the login screen without
        // showing it. Any other type also shows a toast.
        viewModel.message.observe(this, Observer { push ->
            val ctx = this@HouseInfoActivity
            val msg = push.content
            when {
                push.type == 0 -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
                push.type == 1 || push.type == 5 -> startActivity(
                    Intent(
                    this@HouseInfoActivity,
                    LoginActivity::class.java
                ))
                else -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            }
        })
        // Mirrors the view model's loading flag with a modal wait dialog.
        viewModel.loading.observe(this, Observer {
            if (it) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })
        // Opens the customer-chat screen each time user info arrives. Nickname, avatar and phone
        // are passed only when code is 0; otherwise the client-info map stays empty. The
        // pre-filled message names the rental type, which is daily when unit is 0 or no house is
        // loaded, followed by the house identifier or a fallback text.
        viewModel.getUserInfo().observe(this, Observer {
            var map = hashMapOf<String, String>()
            if (it.code == 0) {
                map["昵称"] = it.data.nickName
                map["avatar"] = it.data.avatarUrl
                map["tel"] = it.data.phone
            }
            startActivity(MQIntentBuilder(this).also { con ->
                con.setClientInfo(map)
                con.setPreSendTextMessage("${
                    if ((viewModel.house.value?.unit ?: 0) == 0) {
                        "日租房ID ： "
                    } else {
                        "月租房ID ： "
                    }
                }${viewModel.house.value?.identifier ?: "无法获取"}")
            }.build())
        })
        // A complete profile opens the order screen with the house id and its unit. Otherwise the
        // message dialog asks the user to complete their details in settings, and its callback can
        // open SetupActivity. Both !! reads require houseId and house to be loaded.
        viewModel.checkInfo.observe(this, Observer {
            if (it.isPerfect) {
                startActivity(Intent(this@HouseInfoActivity, HouseRentOrderActivity::class.java).also { intent ->
                    intent.putExtra("id", viewModel.houseId.value!!)
                    intent.putExtra("type", viewModel.house.value!!.unit)
                })
            } else {
                (Bundle().also { b ->
                    b.putString("title", "提示")
                    b.putString("msg", "请在设置中完善个人信息")
                }).let { b ->
                    messageDialog.show(this, b)
                }
            }
        })
    }

    /**
     * Receives share results from EventBus on the main thread, while registered between onStart
     * and goBack or onDestroy. Type 0 means success, and any other type means failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXShare(msg: PushPayload) {
        Toast.makeText(this, if (msg.type == 0) { "分享成功" } else { "分享失败" }, Toast.LENGTH_SHORT).show()
    }

    /**
     * The first ImmersionBar call makes the status bar transparent with dark navigation icons. The
     * second sizes view_status to the status bar height so content sits below it. The map view
     * must receive onCreate with the saved state before use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_info)
        ImmersionBar.with(this)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .statusBarAlpha(0f)
            .init()
        ImmersionBar.with(this)
            .apply {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this@HouseInfoActivity.statusBarHeight
                )
                view_status.layoutParams = params
            }
            .init();
        map_position.onCreate(savedInstanceState)
        observeViewModel()
        initViews()
    }

    override fun onDestroy() {
        // Releases the banner and leaves EventBus first, then forwards onDestroy to the map view
        // after super.
        banner_cover.releaseBanner()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        map_position.onDestroy()
    }

    /**
     * onPause, onResume and onSaveInstanceState are each forwarded to the map view.
     */
    override fun onPause() {
        super.onPause()
        map_position.onPause()
    }

    override fun onResume() {
        super.onResume()
        map_position.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_position.onSaveInstanceState(outState)
    }

    /**
     * Registers only once; the isRegistered check prevents a duplicate register when the screen
     * becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Clears the view model's disposables each time the screen stops.
     */
    override fun onStop() {
        super.onStop()
        viewModel.disposables.clear()
    }
}
