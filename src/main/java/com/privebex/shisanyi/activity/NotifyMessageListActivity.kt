/*
 * Screen that shows system notifications as a paged list, with pull-to-refresh and load-more.
 * onCreate runs observeViewModel before initViews. onStart then resets pageNo and loads page 1, so
 * each return to the screen reloads from the start. Refresh and load-more share pageNo and cap it
 * at viewModel.pageIndex. Tapping an item opens the detail screen with the message id for that
 * position.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.adapter.NotifyMessageAdapter
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.NotifyMessageViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.concurrent.TimeUnit

class NotifyMessageListActivity: BaseActivity() {
    private lateinit var viewModel: NotifyMessageViewModel
    private lateinit var listAdapter: NotifyMessageAdapter
    /**
     * The last page requested. onStart and onRefresh reset it to 1, and onLoadMore raises it by
     * one at a time.
     */
    private var pageNo = 1

    override fun initViews() {
        findViewById<View>(ViewIds.layout_bar).findViewById<TextView>(R.id.tv_title).text = "系统消息"
        findViewById<View>(ViewIds.layout_bar).findViewById<View>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe {
                    goBack()
                }
        findViewById<RecyclerView>(ViewIds.rv_list).layoutManager = LinearLayoutManager(this).apply {
            setOrientation(RecyclerView.VERTICAL)
        }
        findViewById<RecyclerView>(ViewIds.rv_list).adapter = NotifyMessageAdapter().also{listAdapter = it}
        listAdapter.setItemClickListener(View.OnClickListener {
            val intent = Intent(this, NotifyMessageInfoActivity::class.java)
            // The clicked view's tag is cast to Int and used as the item position. getMessageId
            // turns that position into the id passed as "id".
            intent.putExtra("id", listAdapter.getMessageId(it.tag as Int))
            startActivity(intent)
        })
        //刷新加载监听
        findViewById<SmartRefreshLayout>(ViewIds.sr_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNo = 1
                viewModel.loadNotifyList(pageNo)
                // finishRefresh is called right after the load request is made, not when the data
                // arrives.
                findViewById<SmartRefreshLayout>(ViewIds.sr_refresh).finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with pageIndex 3 and pageNo 3, pageNo becomes 4, which exceeds 3. It is
                // rolled back to 3 and the layout reports no more data. With pageNo 2, page 3 is
                // requested instead.
                pageNo++
                if (pageNo > viewModel.pageIndex) {
                    pageNo--
                    findViewById<SmartRefreshLayout>(ViewIds.sr_refresh).finishLoadMoreWithNoMoreData()
                } else {
                    viewModel.loadNotifyList(pageNo)
                    findViewById<SmartRefreshLayout>(ViewIds.sr_refresh).finishLoadMore()
                }
            }
        })
    }

    override fun observeViewModel() {
        // viewModel is lateinit and is assigned here. onStart and the refresh listeners depend on
        // this assignment having happened.
        viewModel =  ViewModelProviders.of(this).get(NotifyMessageViewModel::class.java)
        viewModel.notifyListLiveData.observe(this, { listAdapter.setData(it) })
        viewModel.errorLiveData.observe(this, Observer {
            // Error types 1 and 5 open the login screen. Other types show their content as a
            // toast.
            if (it.type == 1 || it.type == 5) {
                startActivity(Intent(this@NotifyMessageListActivity, LoginActivity::class.java))
            } else {
                Toast.makeText(this@NotifyMessageListActivity, it.content, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_message_list)
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init()

        // observeViewModel runs first so viewModel exists before initViews wires the listeners and
        // before onStart loads.
        observeViewModel()
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // This also runs when coming back from the detail screen, so pageNo starts again from the
        // first page.
        pageNo = 1
        viewModel.loadNotifyList(1)
    }
}
