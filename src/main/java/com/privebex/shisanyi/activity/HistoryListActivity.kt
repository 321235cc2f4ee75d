/*
 * Shows the user's browsing history as a paged, pull-to-refresh list and opens the matching detail
 * screen when an entry is tapped. onCreate wires the view model first (observeViewModel) and then
 * the views (initView), because initView calls viewModel.loadHistory. The list observer needs
 * listAdapter, which already exists by the time LiveData delivers anything once the activity
 * starts. Rows arrive through historyList and replace the adapter's items, while the page counter
 * is kept here and checked against viewModel.totalPage. Taps on a row's collect control go to
 * viewModel.toggleCollection with that row's position and collectedId.
 */
package com.privebex.shisanyi.activity

import android.annotation.SuppressLint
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
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.HistoryAdapter
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.HistoryViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.concurrent.TimeUnit

class HistoryListActivity : BaseActivity() {

    /**
     * 1-based number of the last page requested; reset to 1 on refresh and only advanced while it
     * stays within viewModel.totalPage.
     */
    private var page = 1
    private lateinit var viewModel: HistoryViewModel
    private lateinit var listAdapter: HistoryAdapter

    /**
     * The Disposable returned by subscribe is not stored, hence the suppression.
     */
    @SuppressLint("CheckResult")
    override fun initView() {
        findViewById<View>(R.id.layout_bar).run {
            findViewById<TextView>(R.id.tv_title).apply {
                text = "全部足迹"
            }

            findViewById<View>(R.id.ll_back).apply {
                // throttleFirst lets the first tap in each 200 ms window through and drops the
                // rest, so a double tap calls goBack only once.
                clicks()
                    .throttleFirst(200, TimeUnit.MILLISECONDS)!!
                    .subscribe { goBack() }
            }
        }

        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@HistoryListActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }

        findViewById<RecyclerView>(R.id.rv_list).apply {
            listAdapter = HistoryAdapter()
            adapter = listAdapter
        }

        // The clicked view's tag must hold the row position as an Int, or the cast throws; that
        // position selects the row's data.
        listAdapter.setItemClickListener {
            val data = listAdapter.getItem(it.tag as Int)
            // Type 0 entries are houses and anything else is a service. The checks run in order,
            // so houseSign wins over houseType: houseSign 1 with houseType 2 opens
            // CompanyHouseInfoActivity. A house with houseSign not 1 and houseType outside 0, 1
            // and 2 opens nothing. Every target receives collectedId under "id".
            if (data.type == 0) {
                when {
                    data.houseSign == 1 -> startActivity(
                        Intent(
                            this@HistoryListActivity,
                            CompanyHouseInfoActivity::class.java
                        ).apply {
                            putExtra("id", data.collectedId)
                        })
                    data.houseType == 0 -> startActivity(
                        Intent(
                            this@HistoryListActivity,
                            BuyNewHouseInfoActivity::class.java
                        ).apply {
                            putExtra("id", data.collectedId)
                        })
                    data.houseType == 1 -> startActivity(
                        Intent(
                            this@HistoryListActivity,
                            BuySecondHouseInfoActivity::class.java
                        ).apply {
                            putExtra("id", data.collectedId)
                        })
                    data.houseType == 2 -> startActivity(
                        Intent(
                            this@HistoryListActivity,
                            HouseInfoActivity::class.java
                        ).apply {
                            putExtra("id", data.collectedId)
                        })
                }
            } else {
                // serviceType 0 opens the daily service screen; every other value opens the
                // service set screen.
                if (data.serviceType == 0) {
                    startActivity(
                        Intent(
                            this@HistoryListActivity,
                            DailyServiceInfoActivity::class.java
                        ).apply {
                            putExtra("id", data.collectedId)
                        })
                } else {
                    startActivity(
                        Intent(
                            this@HistoryListActivity,
                            ServiceSetInfoActivity::class.java
                        ).apply {
                            putExtra("id", data.collectedId)
                        })
                }
            }

        }

        listAdapter.setCollectClickListener {
            val data = listAdapter.getItem(it.tag as Int)
            // The same tag supplies both the position and the row's collectedId, so both refer to
            // the tapped row.
            viewModel.toggleCollection(it.tag as Int, data.collectedId)
        }

        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewModel.loadHistory(page)
                findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advance first, then undo if past the end. With page 3 and totalPage 3, page
                // becomes 4 and is reverted to 3, and the footer shows no more data without
                // sending a request.
                page++
                if (page > viewModel.totalPage) {
                    page--
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                    return
                } else {
                    viewModel.loadHistory(page)
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                }
            }
        })

        // First load of page 1, made once the listeners are in place.
        viewModel.loadHistory(page)
    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)

        viewModel.historyList.observe(this, Observer {
            listAdapter.setItems(it)
        })

        viewModel.message.observe(this, Observer {
            // Message types 1 and 5 send the user to login. For any other type, content is cast to
            // CharSequence, which throws if it is something else.
            when (it.type) {
                1, 5 ->
                    startActivity(Intent(
                        this@HistoryListActivity,
                        LoginActivity::class.java
                    ))
                else -> {
                    Toast.makeText(this@HistoryListActivity, it.content as CharSequence, Toast.LENGTH_SHORT).show()
                }
            }
        })

        // true shows a blocking wait dialog; false dismisses it through TipDialog.
        viewModel.loading.observe(this, Observer {
            if (it) {
                WaitDialog.show(this@HistoryListActivity, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_list)

        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()

        observeViewModel()
        initView()
    }

    /**
     * Runs on every stop, not only on close, so whatever viewModel.disposables holds is cleared
     * each time the screen leaves the foreground.
     */
    override fun onStop() {
        super.onStop()
        viewModel.disposables.clear()
    }
}
