/*
 * Displays stories from StoryViewModel in a two-column staggered grid with pull-to-refresh and
 * load-more paging. onCreate styles the system bars, then initViewModel attaches observers before
 * initView builds the list and requests the first page. Each emitted story list replaces the
 * adapter contents, and view-model messages either open LoginActivity or show a toast. Tapping a
 * story opens one of two detail screens depending on whether it has a video, passing its id as the
 * "id" extra.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.UserStoryAdapter
import com.privebex.shisanyi.data.UserStoryData
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.StoryViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.jakewharton.rxbinding3.view.clicks

import java.util.concurrent.TimeUnit

class UserStoryListActivity : BaseActivity() {

    private lateinit var viewModel: StoryViewModel
    private lateinit var listAdapter: UserStoryAdapter

    /**
     * Last page requested from the view model; starts at 1, is reset to 1 on refresh, and rises by
     * one per load-more only while it stays within viewModel.page.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_story_list)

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

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this)[StoryViewModel::class.java]
        // listAdapter is assigned later in initView, but LiveData delivers values only once the
        // activity is at least started, which is after onCreate has run initView.
        viewModel.stories.observe(this, Observer<ArrayList<UserStoryData>> { listAdapter.setStories(it) })
        viewModel.message.observe(this, Observer<PushPayload> {
            when (it.type) {
                // Message types 1 and 5 send the user to LoginActivity; any other type shows its
                // content as a short toast, so content must be castable to CharSequence.
                1, 5 -> {
                    startActivity(Intent(this@UserStoryListActivity, LoginActivity::class.java))
                }
                else -> {
                    Toast.makeText(this@UserStoryListActivity, it.content as CharSequence, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun initView() {
        // Title and back button live in the included layout_bar; back clicks pass through
        // throttleFirst, so further taps within 200 ms of one that triggered goBack are dropped.
        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text = "租客故事列表"

        (findViewById<View>(R.id.layout_bar).findViewById<View>(R.id.ll_back)).clicks()
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe { goBack() }

        findViewById<RecyclerView>(R.id.rv_content).layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply { setGapStrategy(0) }
        listAdapter = UserStoryAdapter(false)
        findViewById<RecyclerView>(R.id.rv_content).adapter = listAdapter
        listAdapter.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The clicked item view's tag is read as its Int index into the adapter's stories.
                val story = listAdapter.getStory(v.tag as Int)
                startActivity(
                        Intent(this@UserStoryListActivity,
                                if (TextUtils.isEmpty(story.video)) {
                                    UserStroryInfoNoVideoActivity::class.java
                                } else {
                                    UserStoryInfoHaveVideoActivity::class.java
                                }).apply { putExtra("id", story.id) })
            }
        })

        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Tentatively advance one page; e.g. with viewModel.page = 3 and page at 3, page
                // becomes 4, exceeds 3, drops back to 3 and the footer shows no more data, while
                // from page 2 it becomes 3 and page 3 is requested.
                page++
                if (page > viewModel.page) {
                    page--
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                } else {
                    viewModel.loadStories(page)
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Refresh restarts paging from the first page.
                page = 1
                viewModel.loadStories(page)
                findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
            }
        })
        // Initial request for page 1, made only after the adapter and refresh listeners are in
        // place.
        viewModel.loadStories(page)
    }

}
