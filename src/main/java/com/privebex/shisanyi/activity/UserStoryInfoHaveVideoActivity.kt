/*
 * Shows one story: a cover image and video, its title, a date and an HTML body in a WebView.
 * onCreate sets up the bars and player, creates the cover view, then calls observeData to build
 * the view model and its observers, and after that initWebView. That order matters because
 * initWebView finally writes storyId, whose observer calls loadStory. The loadData observer then
 * fills every view from the loaded story. messageData either toasts or opens LoginActivity.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.statusBarHeight
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.viewmodel.UserStoryViewModel
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_user_story_info_have_video.*

class UserStoryInfoHaveVideoActivity: GSYBaseActivityDetail<StandardGSYVideoPlayer>() {

    private lateinit var viewModel: UserStoryViewModel
    private lateinit var cover: ImageView
    // Formats with the device's default time zone; for example, createStamp 0 gives "1970-01-01"
    // in a UTC zone.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_story_info_have_video)

        ImmersionBar.with(this)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .statusBarAlpha(0f)
            .init()

        // The also block sets view_status to the status bar's height, so the page content starts
        // below the transparent status bar set just above.
        ImmersionBar.with(this)
            .also {
                val statusBarParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
                view_status.layoutParams = statusBarParams
            }.init()

        // Hides the player's own title, back and fullscreen controls; this screen supplies its own
        // back button.
        player_video.titleTextView.visibility = View.GONE
        player_video.backButton.visibility = View.GONE
        player_video.fullscreenButton.visibility = View.GONE

        // Must exist before getGSYVideoOptionBuilder is used, since that builder passes it to the
        // player as the thumbnail image.
        cover = ImageView(this)
        initVideoBuilderMode()
        observeData()
        initWebView()
    }

    private fun initWebView() {

        val set = wv_content.settings
        set.javaScriptEnabled = true

        wv_content.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String?) {

                super.onPageFinished(view, url)

                // After the page finishes loading, measuring with UNSPECIFIED on both axes lets
                // the WebView report its full content size rather than a size bound by its parent.
                val w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED)
                val h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED)
                wv_content.measure(w, h)
            }
        }

        wv_content.isDrawingCacheEnabled = true
        wv_content.buildDrawingCache()
        wv_content.buildLayer()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_content.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        wv_content.settings.domStorageEnabled = true
        val settings = wv_content.settings
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        wv_content.settings.setSupportZoom(true)


        // Releasing the player before finish stops playback when leaving; taps within 200 ms of an
        // accepted one are ignored.
        ll_back.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
            .subscribe {
                player_video.release()
                finish()
            }

        // Runs last, after observeData has attached the storyId observer, so setting the id
        // triggers loadStory.
        viewModel.storyId.value = intent.getStringExtra("id")
    }

    private fun observeData() {

        viewModel = ViewModelProviders.of(this).get(UserStoryViewModel::class.java)

        viewModel.storyId.observe(this, Observer {
            viewModel.loadStory()
        })

        viewModel.loadData.observe(this, Observer {

            Glide.with(cover).load(it.picture).into(cover)

            tv_story_title.text = it.title
            // createStamp is read as milliseconds since the epoch.
            tv_time.text = dateFormat.format(Date(it.createStamp))

            // The empty title is passed because the player's title view is hidden.
            player_video.setUp(it.video, true, "")

            // keep inline images within the page width
            val com = it.content.replace("<img", "<img style=\"max-width:100%;height:auto\"")

            wv_content.loadDataWithBaseURL("", com,"text/html", "UTF-8", null)
        })

        viewModel.messageData.observe(this, Observer {
            // Types 1 and 5 open the login screen without a toast; 0 and any other type show
            // content as a toast.
            when (it.type) {

                0 -> Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()

                1 -> startActivity(Intent(this, LoginActivity::class.java))

                5 -> startActivity(Intent(this, LoginActivity::class.java))

                else -> Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        // Returning false stops the detail screen from rotating on its own with the device.
        return false
    }

    override fun clickForFullScreen() {

    }

    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return player_video
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // Configures the player: the cover is shown as its thumbnail, the video is cached as it
        // plays, touch gestures are on, auto-rotation and landscape locking are off, and the
        // full-screen animation is off.
        return GSYVideoOptionBuilder()
            .setThumbImageView(cover)
            .setCacheWithPlay(true)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
    }
}
