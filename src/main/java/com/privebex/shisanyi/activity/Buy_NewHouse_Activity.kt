/*
 * Shows a searchable, filterable list of new houses in a staggered grid with pull-to-refresh and
 * paging, backed by HouseListViewModel2. onCreate gets the view model and registers its observers
 * first, then builds the four dropdown filter panels and the list, then wires the search bar and
 * loads the first page. Filter choices are written into the view model's LiveData fields. The
 * type, district, price and keyword fields are observed here, and each change resets page to 1 and
 * reloads. The fields set by the "more" panel have no observer here, so its buttons call
 * loadHouses themselves.
 */
package com.privebex.shisanyi.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.privebex.shisanyi.R
import com.privebex.shisanyi.adapter.HouseListAdapter
import com.privebex.shisanyi.adapter.QueryAdapter
import com.privebex.shisanyi.adapter.QuickFilterAdapter
import com.privebex.shisanyi.data.HouseData
import com.privebex.shisanyi.data.QueryData
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.message.PushPayload
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.viewmodel.HouseListViewModel2
import com.jakewharton.rxbinding3.view.clicks
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_buy_new_house.*

import java.util.concurrent.TimeUnit

class Buy_NewHouse_Activity : BaseActivity() {
    private lateinit var viewModel: HouseListViewModel2
    private lateinit var refreshLayout: SmartRefreshLayout//刷新布局
    private lateinit var recyclerView: RecyclerView//列表组件
    private lateinit var listAdapter: HouseListAdapter//列表适配器

    private lateinit var typeAdapter: QueryAdapter//下拉框条件适配器
    private lateinit var districtAdapter: QueryAdapter//下拉框条件适配器
    private lateinit var priceAdapter: QueryAdapter//下拉框条件适配器
    private lateinit var queryMoreAdapter: QuickFilterAdapter//下拉框条件适配器
    /**
     * The four panels shown under the dropdown tabs, matched to tabTitles by position.
     */
    private lateinit var popViews: List<View>
    /**
     * The order must match popViews: type list, district panel, price panel, more panel.
     */
    private val tabTitles: List<String> = listOf("类型","区域","价格","更多")
    /**
     * Current page number, shared by the filter, refresh, load-more and search paths; every filter
     * change sets it back to 1.
     */
    private var page = 1
    private lateinit var layoutManager: StaggeredGridLayoutManager

    override fun goBack() {
        super.goBack()
    }
    //初始下拉框
    private fun initDropDownMenu() {
        val moreView = LayoutInflater.from(this).inflate(R.layout.view_query_more, null, false)
        val rvMore = moreView.findViewById<RecyclerView>(R.id.rv_more)
        rvMore.setBackgroundColor(resources.getColor(R.color.bg_gray))
        queryMoreAdapter = QuickFilterAdapter()
        val moreLayoutManager = LinearLayoutManager(this)
        moreLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rvMore.layoutManager = moreLayoutManager
        rvMore.setAdapter(queryMoreAdapter)
        val btnReset = moreView.findViewById<Button>(R.id.btn_reset)

        // throttleFirst passes the first click and drops any others within the next 200 ms, so a
        // double tap triggers only one reload.
        btnReset.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            // Selections are cleared first, so the loop below writes the cleared values into the
            // view model.
            queryMoreAdapter.clearSelection()
            (0 until queryMoreAdapter.selectedIndexes.size).forEach {
                // Index 0 maps to area, 1 to openState, 2 to saleState and 3 to houseModel; any
                // index past 3 is ignored.
                when (it) {
                    0-> viewModel.area.setValue(queryMoreAdapter.selectedIndexes[it])
                    1 -> viewModel.openState.setValue(queryMoreAdapter.selectedIndexes[it])
                    2 -> viewModel.saleState.setValue(queryMoreAdapter.selectedIndexes[it])
                    3 -> viewModel.houseModel.setValue(queryMoreAdapter.selectedIndexes[it])
                    else -> {
                    }
                }
            }
            // This activity has no observers on these four fields, so the reload has to be started
            // here.
            page = 1
            viewModel.loadHouses(page)
            drop_down_menu.closeMenu()
        }

        val btnConfirm = moreView.findViewById<Button>(R.id.btn_confirm)
        // Applies the same index-to-field mapping as reset, but keeps the current selections.
        btnConfirm.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            (0 until queryMoreAdapter.selectedIndexes.size).forEach {
                when (it) {
                    0-> viewModel.area.setValue(queryMoreAdapter.selectedIndexes[it])
                    1 -> viewModel.openState.setValue(queryMoreAdapter.selectedIndexes[it])
                    2 -> viewModel.saleState.setValue(queryMoreAdapter.selectedIndexes[it])
                    3 -> viewModel.houseModel.setValue(queryMoreAdapter.selectedIndexes[it])
                    else -> {
                    }
                }
            }
            page = 1
            viewModel.loadHouses(page)
            drop_down_menu.closeMenu()
        }

        val typeListView = RecyclerView(this)
        typeListView.setBackgroundColor(resources.getColor(R.color.white))
        val typeLayoutManager = LinearLayoutManager(this)
        typeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        typeListView.layoutManager = typeLayoutManager

        typeAdapter = QueryAdapter(this)
        typeAdapter.queries = FilterOptions.typeQueries
        typeListView.setAdapter(typeAdapter)


        val locationView = LayoutInflater.from(this).inflate(R.layout.view_query_location, null, false)
        val districtRecyclerView = locationView.findViewById<RecyclerView>(R.id.rv_location)
        val districtLayoutManager = LinearLayoutManager(this)
        districtLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        districtRecyclerView.layoutManager = districtLayoutManager

        districtAdapter = QueryAdapter(this)
        districtRecyclerView.setAdapter(districtAdapter)

        val priceView = LayoutInflater.from(this).inflate(R.layout.view_query_location, null, false)
        val tv_key = priceView.findViewById<TextView>(R.id.tv_key)
        tv_key.text ="均价"
        val priceRecyclerView = priceView.findViewById<RecyclerView>(R.id.rv_location)
        val priceLayoutManager = LinearLayoutManager(this)
        priceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        priceRecyclerView.layoutManager = priceLayoutManager

        priceAdapter = QueryAdapter(this)
        
        priceRecyclerView.setAdapter(priceAdapter)
        priceAdapter.queries = FilterOptions.priceQueries

        // Positions 0–3 here pair with the tab titles "类型", "区域", "价格" and "更多".
        popViews = listOf(typeListView, locationView,  priceView,moreView)

        val dropDownMenu = drop_down_menu
        val contentView: View
        contentView = LayoutInflater.from(this).inflate(R.layout.view_list_with_refresh, null, false)
        recyclerView = contentView.findViewById(R.id.rv_list)
        refreshLayout = contentView.findViewById(R.id.sr_refresh)//上下拉刷新动画
        // The list and refresh views come from contentView, which the dropdown menu hosts below
        // its tabs.
        dropDownMenu.setDropDownMenu(tabTitles, popViews, contentView)
        // Each item view's tag must hold its Int position; any other tag type makes the cast throw
        // ClassCastException. Setting houseType fires its observer, which resets the page and
        // reloads.
        typeAdapter.onItemClickListener =
            OnClickListener { v ->
                typeAdapter.selectedPosition = v.tag as Int
                viewModel.houseType.setValue(typeAdapter.getQueryValue(v.tag as Int))
                drop_down_menu.closeMenu()
            }

        priceAdapter.onItemClickListener =
            OnClickListener { v ->
                priceAdapter.selectedPosition = v.tag as Int
                viewModel.price.setValue(priceAdapter.getQueryValue(v.tag as Int))
                drop_down_menu.closeMenu()
            }
        districtAdapter.onItemClickListener = OnClickListener { v ->
            districtAdapter.selectedPosition = v.tag as Int
            viewModel.district.setValue(districtAdapter.getQueryValue(v.tag as Int))
            drop_down_menu.closeMenu()
        }

        // This starts with two columns; the queryOptions observer may switch it to one.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        // 设置瀑布流布局
        recyclerView!!.setLayoutManager(layoutManager)
        listAdapter = HouseListAdapter(this,false)
        // 设置适配器
        recyclerView!!.setAdapter(listAdapter)

        //条目点击事件监听
        listAdapter.setItemClickListener( OnClickListener {v ->
            val intent = Intent(this@Buy_NewHouse_Activity, BuyNewHouseInfoActivity::class.java)
            // The detail screen receives the house id under the "id" extra, looked up by the
            // tapped position.
            intent.putExtra("id", listAdapter.getHouseId(v.tag as Int))
            startActivity(intent)
        })

        //收藏按钮 点击事件监听
        listAdapter.setSubClickListener( OnClickListener {v ->
            val position: Int = v.tag as Int
            // The position is passed along with the id, so the view model can tell which list item
            // the collect toggle belongs to.
            viewModel.toggleCollect(position, listAdapter.getHouseId(v.tag as Int))
        })

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {//开始加载更多
                // For example, with page 3 and totalPages 3, page becomes 4, which exceeds 3, so
                // it drops back to 3 and nothing loads.
                page++
                if (page > viewModel.totalPages) {
                    page--
                } else {
                    viewModel.loadHouses(page)
                }
                // The spinner is finished right after the request is started, whether or not more
                // data was requested.
                this@Buy_NewHouse_Activity.refreshLayout.finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {//刷新最新
                page = 1
                viewModel.loadHouses(page)
                this@Buy_NewHouse_Activity.refreshLayout.finishRefresh()
            }
        })

        // Requests the district options; they reach districtAdapter through the queryOptions
        // observer.
        viewModel.loadQueryOptions()

    }

    override fun initSearchView(){
        val ivBack = iv_back
        ivBack.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS)!!.subscribe {
            goBack()
        }
            // 获取 SearchView 自带的下划线，设为透明背景
        val searchView = sv_search
        val searchFrame = searchView.findViewById<View>(R.id.search_plate)
        val searchPlate = searchView.findViewById<View>(R.id.submit_area)
        val textView = searchView.findViewById<TextView>(R.id.search_src_text)//搜索文字
        textView.textSize = 15f
        searchFrame.setBackground(null)
        searchPlate.setBackground(null)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // An empty or null query shows a toast and returns false, and the keyword is left
                // unchanged.
                if (TextUtils.isEmpty(query)) {
                    Toast.makeText(this@Buy_NewHouse_Activity, "未输入关键词", Toast.LENGTH_SHORT).show() // 如果输入框为空则提示输入
                    return false
                }
                // Setting keyword fires its observer, which resets page to 1 and reloads.
                viewModel.keyword.setValue(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (TextUtils.isEmpty(newText)) {//如果输入框为空
                    // Clearing the box writes an empty keyword, and through the observer this
                    // reloads the list without a search term.
                    viewModel.keyword.setValue("")
                }
                return true
            }
        })
        // This runs at the end of onCreate, so page still holds its initial value of 1.
        viewModel.loadHouses(page)
    }



    override fun observeViewModel(){
        // This must run before initDropDownMenu, because the adapters' listeners and the refresh
        // handlers use viewModel.
        viewModel = ViewModelProviders.of(this).get(HouseListViewModel2::class.java)
        viewModel.queryOptions.observe(this, Observer<ArrayList<QueryData>> { options ->
            // 按条件数量切换列表的列数
            if (options.size == 0) {
                // With no options the grid shows one column; with any options, such as 3, it shows
                // two.
                layoutManager.setSpanCount(1)
            } else {
                layoutManager.setSpanCount(2)
            }
            // The observer reads layoutManager and districtAdapter, which initDropDownMenu assigns
            // later in onCreate. LiveData delivers values only once the activity is at least
            // started, so both are set by then.
            districtAdapter.queries = options
        })

        // The price, type, district and keyword observers below all restart paging from page 1,
        // since a changed filter makes later pages invalid.
        viewModel.price.observe(this, Observer<String> {
            page = 1
            viewModel.loadHouses(page)
        })

        viewModel.houseType.observe(this, Observer<String> {
            page = 1
            viewModel.loadHouses(page)
        })

        viewModel.district.observe(this, Observer<String> {
            page = 1
            viewModel.loadHouses(page)
        })

        viewModel.keyword.observe(this, Observer<String> {
            page = 1
            viewModel.loadHouses(page)
        })

        // Whatever list the view model posts is handed to the adapter.
        viewModel.houseList.observe(this, Observer<ArrayList<HouseData>> { t ->
            listAdapter.setHouses(t)
        })
        viewModel.loading.observe(this, Observer<Boolean> { t ->
            if (t) {
                // A true value shows the wait dialog with the text "请稍等"; a false value calls
                // TipDialog.dismiss.
                WaitDialog.show(this@Buy_NewHouse_Activity, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })

        viewModel.message.observe(this, Observer<PushPayload> { msg ->
            when (msg.type) {
                0 -> {run {
                    Toast.makeText(this@Buy_NewHouse_Activity, msg.content as CharSequence, Toast.LENGTH_SHORT).show()
                }
                }
                // 类型 1、5 跳转登录页
                1, 5 -> {run {
                    // Types 1 and 5 open the login screen and show no toast.
                    startActivity(Intent(this@Buy_NewHouse_Activity, LoginActivity::class.java))
                }
                }
                else -> {run {
                    Toast.makeText(this@Buy_NewHouse_Activity, msg.content as CharSequence, Toast.LENGTH_SHORT).show()
                }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_new_house)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()

        // The order matters: the view model is needed by the menu setup, and the menu setup
        // creates the adapters and layout manager that the observers and the first load use.
        observeViewModel()
        initDropDownMenu()
        initSearchView()
    }

    override fun onStop() {
        // Hides the soft keyboard and drops focus from the search box before the activity stops.
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(sv_search.windowToken,0)
        sv_search.clearFocus()
        super.onStop()
        // The view model's disposables are cleared after super.onStop.
        viewModel.disposables.clear()
    }
}
