/*
 * Shows one story's title, date and HTML body in a WebView, driven by UserStoryViewModel. initView
 * configures the WebView and finally sets storyId from the "id" intent extra; the storyId observer
 * then calls loadStory, and the loadData observer fills in the title, formats createStamp and
 * loads the body with images scaled to the view width. Messages from the view model either open
 * LoginActivity or show a toast. The WebView is paused and resumed together with the activity.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.UserStoryViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class UserStroryInfoNoVideoActivity : BaseActivity() {

    /**
     * Formats createStamp, which is passed to Date and so read as milliseconds since the epoch, as
     * year-month-day in the default time zone and locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private lateinit var viewModel: UserStoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_strory_info_no_video)

        with(ImmersionBar.with(this)) {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true)
            navigationBarColor(R.color.white)
            fitsSystemWindows(true)
            init()
        }

        initViewModel()
        initView()
    }

    override fun onPause() {
        // The WebView pauses before the activity's own pause handling and resumes after it, so its
        // page processing is suspended while the activity is paused.
        findViewById<WebView>(R.id.wv_content).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.wv_content).onResume()
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this)[UserStoryViewModel::class.java]
                .apply {
                    // Each new storyId triggers loadStory; the viewModel field used here is
                    // assigned as soon as apply returns, before LiveData delivers anything once
                    // the activity starts.
                    storyId.observe(this@UserStroryInfoNoVideoActivity, Observer { viewModel.loadStory() })
                    loadData.observe(this@UserStroryInfoNoVideoActivity, Observer {

                        findViewById<TextView>(R.id.tv_story_title).text = it.title
                        findViewById<TextView>(R.id.tv_time).text = dateFormat.format(Date(it.createStamp))
                        // Case-sensitive insertion of an inline style into every "<img" so images
                        // shrink to the WebView width and keep their aspect ratio; e.g. <img
                        // src="a.png"> becomes <img style="max-width:100%;height:auto"
                        // src="a.png">, while an uppercase "<IMG" is left unchanged.
                        val source = it.content.replace("<img", "<img style=\"max-width:100%;height:auto\"", false)

                        // The body is loaded from a string as UTF-8 HTML rather than fetched by
                        // URL, with a null history URL.
                        findViewById<WebView>(R.id.wv_content).loadDataWithBaseURL("",
                                source, "text/html", "UTF-8", null)
                    })

                    messageData.observe(this@UserStroryInfoNoVideoActivity, Observer<PushPayload> {
                        when (it.type) {
                            // Same handling as the story list: types 1 and 5 open LoginActivity,
                            // other types toast their content, which must be a CharSequence.
                            1, 5 -> {
                                startActivity(Intent(this@UserStroryInfoNoVideoActivity, LoginActivity::class.java))
                            }
                            else -> {
                                Toast.makeText(this@UserStroryInfoNoVideoActivity, it.content as CharSequence, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
    }

    override fun initView() {
        // Title set in the included bar; back taps within 200 ms of one that triggered goBack are
        // ignored.
        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text = "租客故事"

        (findViewById<View>(R.id.layout_bar).findViewById<View>(R.id.ll_back)).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe { goBack() }

        // JavaScript inside the story HTML is allowed to run.
        with(findViewById<WebView>(R.id.wv_content).settings) {
            this.javaScriptEnabled = true
        }
        findViewById<WebView>(R.id.wv_content).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Once the page has loaded, the WebView is measured again with UNSPECIFIED width
                // and height specs of size 0, letting it report the size its content asks for
                // instead of a bound imposed by the parent.
                val w: Int = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
                val h: Int = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
                //重新测量
                findViewById<WebView>(R.id.wv_content).measure(w, h)
            }
        }
        // The drawing cache and hardware layer are prepared up front for the WebView.
        findViewById<WebView>(R.id.wv_content).isDrawingCacheEnabled = true
        findViewById<WebView>(R.id.wv_content).buildDrawingCache()
        findViewById<WebView>(R.id.wv_content).buildLayer()
        // mixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.wv_content).settings.mixedContentMode = 0
        }
        // DOM storage is enabled so page scripts using localStorage or sessionStorage work.
        findViewById<WebView>(R.id.wv_content).settings.domStorageEnabled = true
        //自适应屏幕
        findViewById<WebView>(R.id.wv_content).settings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // Together with the SINGLE_COLUMN layout set just above, content is fitted to the screen
        // width; zoom support is also turned on.
        findViewById<WebView>(R.id.wv_content).settings.setSupportZoom(true)
        // Setting the id from the "id" extra, which UserStoryListActivity puts on the intent,
        // starts the chain storyId, loadStory, loadData that renders the page.
        viewModel.storyId.value = intent.getStringExtra("id")

    }
}
