/*
 * Shows a paged coupon list in one of two modes, chosen by the "isOrder" extra. In plain mode it
 * loads pages with loadCoupons. In order mode it seeds the view model's filters from the extras,
 * loads with loadFilteredCoupons, and turns a tap into result code 2 before finishing. onCreate
 * must call observeViewModel before initViews, because the lateinit viewModel is assigned only
 * there and initViews starts the first load.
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
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.CouponAdapter
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.CouponViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.concurrent.TimeUnit

class CouponListActivity : BaseActivity() {

    private lateinit var viewModel: CouponViewModel
    private lateinit var listAdapter: CouponAdapter

    /**
     * Current page, starting at 1: load-more raises it, refresh resets it, and it is kept from
     * going past viewModel.page.
     */
    private var page: Int = 1

    override fun initViews() {
        findViewById<View>(R.id.layout_bar).findViewById<TextView>(R.id.tv_title).text = "优惠券"
        // throttleFirst passes only the first tap in each 200 ms window, so a quick double tap
        // calls goBack once.
        findViewById<View>(R.id.layout_bar).findViewById<View>(R.id.ll_back).clicks()
            .throttleFirst(200, TimeUnit.MILLISECONDS)!!
            .subscribe {
                goBack()
            }

        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        listAdapter = CouponAdapter()
        findViewById<RecyclerView>(R.id.rv_content).adapter = listAdapter

        if(!intent.getBooleanExtra("isOrder", false)){
            viewModel.loadCoupons(page)
        }else{
            // The "price" extra feeds typeFilter and the "type" extra feeds statusFilter, each 0
            // when the caller passes none.
            viewModel.typeFilter.value = intent.getIntExtra("price", 0)
            viewModel.statusFilter.value = intent.getIntExtra("type", 0)
            viewModel.loadFilteredCoupons(page)

            // Picking the already selected coupon again clears the selection
            listAdapter.setOnItemClickListener {
                val coupon = listAdapter.getCoupon(it.tag as Int)
                // Clearing also needs the selected id to be non-empty; any other tap returns the
                // tapped coupon's fields with isClear false, also under result code 2.
                if (listAdapter.selectedCouponId == coupon.couponId && listAdapter.selectedCouponId.isNotEmpty()) {
                    intent.putExtra("isClear", true)
                    setResult(2,intent)
                } else {
                    intent.putExtra("isClear", false)
                    intent.putExtra("couponId", coupon.couponId)
                    intent.putExtra("couponType", coupon.type)
                    intent.putExtra("discount", coupon.discount)
                    intent.putExtra("decreaseValue", coupon.decreaseValue)
                    intent.putExtra("value", coupon.value)
                    setResult(2,intent)
                }
                finish()
            }
            // Preselects the coupon id passed in by the caller, which the click handler above
            // compares against.
            listAdapter.selectedCouponId = intent.getStringExtra("couponId")
        }

        // Set in both modes; -1 when the caller passes no "couponType".
        listAdapter.state = intent.getIntExtra("couponType", -1)

        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load more
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Bumps the page first and undoes it if it passes viewModel.page; for example,
                // with viewModel.page 3 and page 3, the bump to 4 is reverted and the footer
                // reports no more data.
                page++
                if (page > viewModel.page) {
                    page--
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                } else {
                    if(!intent.getBooleanExtra("isOrder", false)) {
                        viewModel.loadCoupons(page)
                    } else {
                        viewModel.loadFilteredCoupons(page)
                    }
                    // The footer is closed as soon as the request is issued, not when its data
                    // arrives.
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                }
            }

            // Refresh
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                if(!intent.getBooleanExtra("isOrder", false)) {
                    viewModel.loadCoupons(page)
                } else {
                    viewModel.loadFilteredCoupons(page)
                }
                findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
            }

        })

    }

    override fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(CouponViewModel::class.java)
        // Observers fire only once the activity is started, which is after initViews has created
        // listAdapter.
        viewModel.coupons.observe(this, Observer {
            listAdapter.setCoupons(it)
        })

        viewModel.loading.observe(this, Observer {
            if (it) WaitDialog.show(this, "请稍等") else TipDialog.dismiss()
        })

        viewModel.errorMessage.observe(this, Observer {
            when(it.type){
                1, 5 -> startActivity(Intent(this, LoginActivity::class.java))
                else -> Toast.makeText(this, it.content as CharSequence, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        observeViewModel()
        initViews()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only when the screen is destroyed.
        viewModel.disposables.clear()
    }

}
