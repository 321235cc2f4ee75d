/*
 * Shows a paged list of companies for the user to choose from. The chosen company is posted on the
 * default EventBus and the screen closes. CompanyViewModel loads the pages and reports errors
 * through LiveData, which the observers pass to CompanyAdapter or to a toast or login screen. The
 * refresh callbacks keep a local page counter, and onCreate binds the view model, then sets up the
 * views, then loads the first page.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.clicks
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.CompanyAdapter
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.CompanyViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_company_list.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class CompanyListActivity : BaseActivity() {
    private lateinit var listAdapter: CompanyAdapter
    private lateinit var viewModel: CompanyViewModel
    /**
     * Starts at 1 and is kept within viewModel.totalPage by onLoadMore.
     */
    private var page: Int = 1

    override fun initViews() {
        layout_bar.findViewById<TextView>(R.id.tv_title).text = "选择公司"
        // Repeat taps within 200 ms are ignored, so goBack runs once for a quick double tap.
        layout_bar.findViewById<LinearLayout>(R.id.ll_back).clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe { goBack() }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rv_list.layoutManager = layoutManager
        listAdapter = CompanyAdapter()
        rv_list.adapter = listAdapter
        listAdapter.itemListener = View.OnClickListener {
            // The tag holds the row position set by the adapter. It must be an Int or this cast
            // throws.
            val company = listAdapter.getItem(it.tag as Int)
            // The selection goes out as an EventBus event instead of an activity result, and
            // finish() then closes the picker.
            EventBus.getDefault().post(company)
            finish()
        }

        sr_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Moves ahead, then steps back if past the last page. With totalPage 2 and page 2,
                // page becomes 3, returns to 2 and the footer shows that no more data exists.
                page++
                if (page > viewModel.totalPage) {
                    page--
                    sr_refresh.finishLoadMoreWithNoMoreData()
                } else {
                    // 上拉加载更多
                    viewModel.loadCompanies(page)
                    // Ends the footer animation right away without waiting for the page to arrive.
                    sr_refresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                // 下拉刷新
                viewModel.loadCompanies(page)
                // Ends the refresh animation at once. The new first page replaces the list when
                // companies changes.
                sr_refresh.finishRefresh()
            }
        })
    }

    override fun observeViewModel() {
        // Bound here because initViews' listeners and the load in onCreate both use viewModel.
        viewModel = ViewModelProviders.of(this).get(CompanyViewModel::class.java)

        viewModel.companies.observe(this, Observer { companies ->
            listAdapter.setCompanies(companies)
        })

        viewModel.errorMessage.observe(this, Observer {
            when (it.type) {
                // Types 1 and 5 send the user to LoginActivity. Other errors show their content as
                // a short toast.
                1, 5 -> {
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                }
                else -> Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_list)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        observeViewModel()

        initViews()
        // The first load runs only after the observers and adapter are set up, so its result has
        // somewhere to go.
        viewModel.loadCompanies(page)
    }

    override fun onStop() {
        super.onStop()
        // Clears the view model's disposables each time the screen stops.
        viewModel.disposables.clear()
    }
}
