/*
 * Shows a paged, two-column list of houses and opens a detail screen for the tapped one.
 * HouseViewModel2 loads each page and publishes the houses, errors and a loading flag. The
 * observers hand that data to HouseListAdapter and dialogs, while the pull-to-refresh callbacks
 * move the local page counter. onCreate must bind the view model before initViews runs, because
 * initViews and its listeners call into viewModel.
 */
package com.privebex.shisanyi.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.HouseListAdapter
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.HouseViewModel2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_company_house_list.*
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class CompanyHouseListActivity : BaseActivity() {
    /**
     * Assigned in initViews. The LiveData observers use it only once the activity is started, by
     * which time it is set.
     */
    private lateinit var listAdapter: HouseListAdapter
    private lateinit var viewModel: HouseViewModel2
    /**
     * One-based page counter shared by the first load, refresh and load-more. It is kept within
     * viewModel.totalPage.
     */
    private var page: Int = 1

    override fun initViews() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "十三驿CLUB"
        // throttleFirst drops repeat taps within 200 ms, so one burst of taps calls goBack once.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe { goBack() }

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 0 is GAP_HANDLING_NONE, so the staggered grid does not move items between spans to fill
        // gaps.
        layoutManager.setGapStrategy(0)
        rv_content.layoutManager = layoutManager
        listAdapter = HouseListAdapter(this, true)
        rv_content.adapter = listAdapter
        listAdapter.itemClickListener = View.OnClickListener {
            val intent = Intent(this, CompanyHouseInfoActivity::class.java)
            // The adapter keeps the item position in the view's tag. A tag that is not an Int
            // makes this cast throw.
            intent.putExtra("id", listAdapter.getHouseId(it.tag as Int))
            startActivity(intent)
        }
        listAdapter.subClickListener = View.OnClickListener {
            val position = it.tag as Int
            // The position and the house id both go to the view model so it can change that
            // entry's collected state.
            viewModel.toggleCollected(position, listAdapter.getHouseId(it.tag as Int))
        }

        sr_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Moves ahead first, then steps back if past the last page. With totalPage 3 and
                // page 3, page becomes 4, goes back to 3 and nothing loads.
                page++
                if (page > viewModel.totalPage) {
                    page--
                } else {
                    // 上拉加载更多
                    viewModel.loadHouses(page)
                }
                // Ends the load-more animation at once rather than when the request finishes.
                sr_refresh.finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                // 下拉刷新
                viewModel.loadHouses(page)
                sr_refresh.finishRefresh()
            }
        })

        // The first page is loaded here, after the listeners are set, so viewModel must already be
        // bound.
        viewModel.loadHouses(page)
    }

    override fun observeViewModel() {
        // Must run before initViews, because viewModel is lateinit and initViews calls loadHouses
        // on it.
        viewModel = ViewModelProviders.of(this).get(HouseViewModel2::class.java)

        viewModel.houses.observe(this, Observer { houses ->
            listAdapter.setHouses(houses)
        })

        viewModel.errorMessage.observe(this, Observer {
            // Error types 1 and 5 open LoginActivity. Any other type shows its content as a toast.
            when (it.type) {
                1, 5 -> {
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                }
                else -> Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.loading.observe(this, Observer {
            if (it) WaitDialog.show(this, "请稍等") else TipDialog.dismiss()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_house_list)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // observeViewModel has to come before initViews, or the loadHouses call would touch an
        // uninitialised viewModel.
        observeViewModel()

        initViews()
    }

    override fun onStop() {
        super.onStop()
        // Clears the view model's disposables each time the screen stops.
        viewModel.disposables.clear()
    }
}
