/*
 * Hosts the app's five-tab home screen: onCreate makes the status bar transparent, sizes a spacer
 * view to the status bar height, wires view model observers, builds the pager and its custom tab
 * views, listens for tab changes and download completion, then asks for an update check.
 * setupViewModels must run before the update check because it assigns the lateinit viewModel. The
 * title and icon lists are indexed by tab position and shared by inflateTabViews and updateTabs.
 * onStart handles a one-shot deep link from the launch intent, and onStop disposes the view
 * model's subscriptions.
 */
package com.privebex.shisanyi.activity

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.HomePagerAdapter
import com.privebex.shisanyi.dialog.UpdataAppDialog
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.DialogUtils
import com.privebex.shisanyi.util.DownloadHelper
import com.privebex.shisanyi.viewmodel.IndexViewModel
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    private lateinit var viewModel: IndexViewModel
    // Time of the last back press that showed the exit toast; starting at 0 means the first press
    // always shows the toast.
    private var lastBackPressTime: Long = 0

    // Two presses within 2000 ms exit: a press at 10000 shows the toast and stores 10000, a press
    // at 11500 (gap 1500) calls finishAffinity, but a press at 12500 (gap 2500) only shows the
    // toast again and restarts the window.
    override fun goBack() {
        //再按一次退出程序
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(this, "再按一次退出App", Toast.LENGTH_SHORT).show()
        } else finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The same ImmersionBar builder is configured across several calls and only takes effect
        // at init().
        val permissionImmersionBar = ImmersionBar.with(this)
        permissionImmersionBar.statusBarAlpha(0f)

        // The spacer's height is set to the status bar height so the layout's content starts below
        // the transparent status bar.
        val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(this)
        )
        view_status.setLayoutParams(lp)

        permissionImmersionBar.statusBarDarkFont(true)
        permissionImmersionBar.navigationBarDarkIcon(true)
        permissionImmersionBar.navigationBarColor(R.color.white)
        permissionImmersionBar.init()
        //初始化View Model和View Adapter
        setupViewModels()
        setupViewPager()
        //设置tablayout监听
        setupTabListener()
        //设置appUpdate下载监听
        setupDownloadListener()
        //检查更新
        viewModel.checkAppUpdate()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, but handleDeepLink clears intent.data, so the same link is not
        // reopened when the activity returns to the foreground.
        handleDeepLink()
    }

    override fun onStop() {
        super.onStop()
        // Subscriptions are released whenever the activity stops, not only when it is destroyed.
        viewModel.disposable.dispose()
        viewModel.disposables.clear()
    }

    // These three lists are read by tab index, so they must keep the same order as the adapter's
    // pages and hold at least as many entries as there are tabs.
    private val tabTitles = arrayListOf("首页", "生活美学", "买房", "租房", "我的")
    private val unselectedIcons = arrayListOf(
            R.mipmap.icon_index_unselect,
            R.mipmap.icon_life_art_unselect,
            R.mipmap.icon_buy_house_unselect,
            R.mipmap.icon_house_rent_unselect,
            R.mipmap.icon_mine_unselect
    )

    private val selectedIcons = arrayListOf(
            R.mipmap.icon_index_select,
            R.mipmap.icon_life_art_select,
            R.mipmap.icon_buy_house_select,
            R.mipmap.icon_house_rent_select,
            R.mipmap.icon_mine_select
    )

    override fun setupViewPager() {

        //adapter
        val adapter = HomePagerAdapter(supportFragmentManager)
        vp_index.adapter = adapter
        //tab & viewPager
        tl_tab.setupWithViewPager(vp_index)
        // Must follow setupWithViewPager, which creates the tabs from the adapter; updateTabs then
        // expects every tab to have this custom view.
        inflateTabViews()
        //初始化各tab状态
        updateTabs(tl_tab.selectedTabPosition)
    }

    private fun inflateTabViews() {
        for (index in 0 until tl_tab.tabCount) {
            val tab = tl_tab.getTabAt(index)
            if (tab != null) {
                // Inflated with no parent, and setCustomView attaches the view to its tab.
                val customView = LayoutInflater.from(this).inflate(R.layout.tab_with_icon, null, false)
                val titleText = customView.findViewById<TextView>(R.id.tv_title)
                val iconImage = customView.findViewById<ImageView>(R.id.iv_icon)
                titleText.text = tabTitles[index]
                iconImage.setImageResource(unselectedIcons[index])
                tab.setCustomView(customView)
            }
        }
    }

    override fun setupViewModels() {
        //viewModel
        viewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
        // Lets the view model switch pages with a smooth scroll.
        viewModel.tabIndex.observe(this, Observer {
            //切换显示的页面
            vp_index.setCurrentItem(it, true)
        })
        // true shows a wait dialog and false dismisses it through TipDialog.dismiss.
        viewModel.loading.observe(this, Observer {
            if (it) {
                //显示loading
                WaitDialog.show(this, "请稍等")
            } else {
                //隐藏loading
                TipDialog.dismiss()
            }
        })
        viewModel.message.observe(this, Observer {
            // Message types 1 and 5 open the login screen without a toast, and every other type
            // shows its content as a toast.
            if (it.type == 1 || it.type == 5) {
                //跳转到登录界面
                startActivity(Intent(this, LoginActivity::class.java))
            }
            //错误消息，显示toast
            else Toast.makeText(this, it.content, Toast.LENGTH_SHORT).show()
        })
        viewModel.appUpdate.observe(this, Observer {
            // The dialog appears only when code is above 10, so 11 shows it and 10 does not; the
            // url, content and force flag are passed under the keys "url", "content" and "force".
            if (it.code > 10) {
                val bundle = Bundle()
                bundle.putString("url", it.downUrl)
                bundle.putString("content", it.content)
                bundle.putBoolean("force", it.isMadatory)
                DialogUtils.show(updataDialog, this, bundle)
            }
        })
    }

    // Lazy, so a single dialog instance is created on first use and reused for later update
    // notices.
    private val updataDialog: UpdataAppDialog by lazy { UpdataAppDialog() }

    private fun setupTabListener() {
        tl_tab.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Restyles every tab, then for position 4, the last tab, hides the spacer and switches
            // to light status bar text; any other position shows the spacer and uses dark text.
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabs(tl_tab.selectedTabPosition)
                if (tl_tab.selectedTabPosition == 4) {
                    view_status.visibility = View.GONE
                    val permissionImmersionBar = ImmersionBar.with(this@MainActivity)
                    permissionImmersionBar.statusBarDarkFont(false)
                    permissionImmersionBar.init()
                } else {
                    view_status.visibility = View.VISIBLE
                    val permissionImmersionBar = ImmersionBar.with(this@MainActivity)
                    permissionImmersionBar.statusBarDarkFont(true)
                    permissionImmersionBar.init()
                }
            }
        })
    }

    // Acts only on the "privebex" scheme; type and tag pick the screen: type 1 with tag 1 or 2,
    // type 2 with tag 1 or 2, type 3 with tag 0, 1 or 2. Any other pair returns without starting
    // anything, and the "id" query value, possibly null, is passed on as the "id" extra.
    private fun handleDeepLink() {
        intent.data?.let {
            if (it.scheme == "privebex") {
                val type = intent.data?.getQueryParameter("type")
                val tag = intent.data?.getQueryParameter("tag")
                val goodsId = intent.data?.getQueryParameter("id")
                //消耗型deepLink,只能用一次
                intent.data = null
                type?.let { it ->
                    val intent: Intent
                    when (it) {
                        "1" -> {
                            if (tag == "1") {
                                intent = Intent(this, HouseInfoActivity::class.java)
                            } else if (tag == "2") {
                                intent = Intent(this, CompanyHouseInfoActivity::class.java)

                            } else return
                        }
                        "2" -> {
                            if (tag == "1") {
                                intent = Intent(this, BuyNewHouseInfoActivity::class.java)
                            } else if (tag == "2") {
                                intent = Intent(this, BuySecondHouseInfoActivity::class.java)
                            } else return
                        }
                        "3" -> {
                            if (tag == "0") {
                                intent = Intent(this, DailyServiceInfoActivity::class.java)
                            } else if (tag == "1") {
                                intent = Intent(this, ServiceSetInfoActivity::class.java)
                            } else if (tag == "2") {
                                intent = Intent(this, NormalCleanServiceActivity::class.java)
                            } else return
                        }
                        else -> {
                            // Because let is inline, this return leaves handleDeepLink itself.
                            return
                        }
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("id", goodsId)
                    startActivity(intent)
                }
            }
        }
    }

    // The !! throws if a tab has no custom view, so this may only run after inflateTabViews.
    private fun updateTabs(selectedPosition: Int) {
        for (index in 0 until tl_tab.tabCount) {
            tl_tab.getTabAt(index)?.let {
                val customView = it.customView
                val titleText = customView!!.findViewById<TextView>(R.id.tv_title)
                val iconImage = customView.findViewById<ImageView>(R.id.iv_icon)
                titleText.text = tabTitles[index]
                if (index == selectedPosition) {
                    iconImage.setImageResource(selectedIcons[index])
                    titleText.setTextColor(resources.getColor(R.color.tab_select))
                } else {
                    iconImage.setImageResource(unselectedIcons[index])
                    titleText.setTextColor(resources.getColor(R.color.txt_gray))
                }
            }
        }
    }

    private fun setupDownloadListener() {
        DownloadHelper.setup(0)
        // On success, installation is started right away and a notification carrying the same
        // install intent is also posted, so tapping it can start the install again.
        DownloadHelper.getInstance().setSuccessCallback { path ->
            Log.e("privebex", "success")

            DownloadHelper.getInstance().install(path)
            // Request code 0 with flags 0 means a later download reuses a matching existing
            // PendingIntent.
            val pendingIntent = PendingIntent.getActivity(this, 0,
                    DownloadHelper.getInstance().createInstallIntent(path), 0)
            val notificationBuilder = NotificationCompat.Builder(this)
            notificationBuilder.setContentTitle("app下载完成")
            notificationBuilder.setContentText("点击此处立即安装")
            notificationBuilder.setSmallIcon(R.mipmap.icon_app_logo)
            notificationBuilder.setContentIntent(pendingIntent)
            val notification = notificationBuilder.build()
            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The fixed id 1 makes each new success notification replace the previous one.
            notificationManager.notify(1, notification)
        }
    }
}
