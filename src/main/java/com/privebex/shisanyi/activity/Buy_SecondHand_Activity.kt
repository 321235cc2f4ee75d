/*
 * Runs a screen that lists houses in a two-column refreshable list, filtered through a search box
 * and a four-tab drop-down menu. Filter picks and search text are written into the view model's
 * LiveData fields. The observers registered in observeViewModel reset pageIndex to 1 and call
 * loadHouses, and results come back through houseList into listAdapter. pageIndex is the shared
 * page cursor: filter changes and pull-to-refresh reset it, and load-more moves it forward.
 * onCreate must run observeViewModel first, because it assigns viewModel, which initDropDownMenu's
 * handlers and initSearchView use.
 */
package com.privebex.shisanyi.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.adapter.HouseListAdapter
import com.privebex.shisanyi.adapter.MoreFilterAdapter
import com.privebex.shisanyi.adapter.QueryAdapter
import com.privebex.shisanyi.filter.FilterOptions
import com.privebex.shisanyi.util.BaseActivity
import com.privebex.shisanyi.util.DropDownMenu
import com.privebex.shisanyi.viewmodel.HouseListViewModel3
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.jakewharton.rxbinding3.view.clicks

import java.util.concurrent.TimeUnit

class Buy_SecondHand_Activity : BaseActivity() {

    /**
     * Four tab titles, in the same order as the four views that initDropDownMenu puts into
     * popViews.
     */
    private val menuTitles = arrayListOf("类型", "区域", "价格", "更多")

    // 下拉菜单所包含的View
    private lateinit var popViews: List<View>

    /**
     * Assigned in observeViewModel, so any code that touches it must run after that call.
     */
    private lateinit var viewModel: HouseListViewModel3

    // 加载更多数据时的页数
    private var pageIndex = 1

    // 类型查询列表
    private lateinit var typeAdapter: QueryAdapter
    // 区域查询列表
    private lateinit var districtAdapter: QueryAdapter
    // 价格查询列表
    private lateinit var priceAdapter: QueryAdapter
    // 更多查询的适配器
    private lateinit var queryMoreAdapter: MoreFilterAdapter

    // 房源列表
    private lateinit var listView: RecyclerView
    /**
     * Its item tags hold the item position, which getHouseId turns into the id used for the
     * details screen and for toggling the follow state.
     */
    private lateinit var listAdapter: HouseListAdapter

    // 可刷新的房源列表
    private lateinit var refreshLayout: SmartRefreshLayout

    // 缓存View
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_second_hand)

        // 设置状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(true)// 状态栏字体是深色，不写默认为亮色
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()

        // Runs before initDropDownMenu even though its observers use districtAdapter and
        // listAdapter. LiveData only delivers to an owner that is started, and by then both
        // adapters are set.
        observeViewModel()
        initDropDownMenu()
        initSearchView()
    }

    override fun onStop() {
        // 清除搜索框焦点
        (findCachedView(ViewIds.sv_search) as SearchView).clearFocus()
        super.onStop()
        // Clears the view model's disposables when the screen stops.
        viewModel.disposables.clear()
    }

    /**
     * 监听ViewModel数据
     */
    override fun observeViewModel() {
        // Scoped to this activity, so the same instance and its LiveData values survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(HouseListViewModel3::class.java)

        // 观察区域查询列表
        viewModel.queryList.observe(this, Observer { list ->
            districtAdapter.setQueries(list)
        })

        // 观察类型选择情况
        viewModel.district.observe(this, Observer {
            // typeAdapter's clicks write district, so a type pick starts again from the first
            // page.
            pageIndex = 1
            viewModel.loadHouses(pageIndex)
        })

        // 观察区域选择情况
        viewModel.area.observe(this, Observer {
            // area is written by districtAdapter's clicks; the list reloads from page 1.
            pageIndex = 1
            viewModel.loadHouses(pageIndex)
        })

        // 观察价格范围选择情况
        viewModel.orientation.observe(this, Observer {
            // orientation is written by priceAdapter's clicks; the list reloads from page 1.
            pageIndex = 1
            viewModel.loadHouses(pageIndex)
        })

        // 观察搜索关键字情况
        viewModel.keyword.observe(this, Observer {
            // Also fires when the search text is cleared, because onQueryTextChange then sets the
            // keyword to "".
            pageIndex = 1
            viewModel.loadHouses(pageIndex)
        })

        // Passes each list the view model publishes on to the adapter, for both page 1 and later
        // pages.
        viewModel.houseList.observe(this, Observer { list ->
            listAdapter.setHouses(list)
        })

        // 正在加载中
        viewModel.loading.observe(this, Observer { loading ->
            if (loading) {
                WaitDialog.show(this, "请稍等")
            } else {
                TipDialog.dismiss()
            }
        })

        // 消息
        viewModel.message.observe(this, Observer { payload ->
            when (payload.type) {
                // Type 0 and any other type not listed both show the content as a short toast.
                0 -> {
                    Toast.makeText(this, payload.content, Toast.LENGTH_SHORT).show()
                }
                // Types 1 and 5 open LoginActivity instead of showing the text.
                1, 5 -> {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
                else -> {
                    Toast.makeText(this, payload.content, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 初始化下拉菜单
     */
    private fun initDropDownMenu() {
        // 更多 - 具体内容
        val more = LayoutInflater.from(this).inflate(R.layout.view_query_more, null, false)
        // The "more" tab: a reset/confirm footer around a list of extra filters.
        val moreList = more.findViewById<RecyclerView>(R.id.rv_more)
        moreList.setBackgroundColor(resources.getColor(R.color.bg_gray))
        queryMoreAdapter = MoreFilterAdapter()
        moreList.layoutManager = LinearLayoutManager(this).apply { setOrientation(1) }
        moreList.adapter = queryMoreAdapter

        // 更多 - 底部栏
        (more.findViewById<View>(R.id.btn_reset)).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            // Selections are cleared before being copied. The loop then writes the cleared indexes
            // into the view model.
            queryMoreAdapter.clearSelection()
            // Copies the adapter's selections into the view model by position: 0 to minPrice, 1 to
            // maxPrice, 2 to minArea, 3 to maxArea, 4 to bedrooms, 5 to floor. Entries past index
            // 5 are ignored.
            for (i in 0 until queryMoreAdapter.selectedIndexes.size) {
                when (i) {
                    0 -> viewModel.minPrice.setValue(queryMoreAdapter.selectedIndexes[i])
                    1 -> viewModel.maxPrice.setValue(queryMoreAdapter.selectedIndexes[i])
                    2 -> viewModel.minArea.setValue(queryMoreAdapter.selectedIndexes[i])
                    3 -> viewModel.maxArea.setValue(queryMoreAdapter.selectedIndexes[i])
                    4 -> viewModel.bedrooms.setValue(queryMoreAdapter.selectedIndexes[i])
                    5 -> viewModel.floor.setValue(queryMoreAdapter.selectedIndexes[i])
                }
            }
            // No observer here watches these six fields, so the reload has to be called directly.
            pageIndex = 1
            viewModel.loadHouses(pageIndex)
            (findCachedView(ViewIds.drop_down_menu) as DropDownMenu).closeMenu()
        }

        (more.findViewById<View>(R.id.btn_confirm)).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            // Same copy as in reset, but it keeps the current selections.
            for (i in 0 until queryMoreAdapter.selectedIndexes.size) {
                when (i) {
                    0 -> viewModel.minPrice.setValue(queryMoreAdapter.selectedIndexes[i])
                    1 -> viewModel.maxPrice.setValue(queryMoreAdapter.selectedIndexes[i])
                    2 -> viewModel.minArea.setValue(queryMoreAdapter.selectedIndexes[i])
                    3 -> viewModel.maxArea.setValue(queryMoreAdapter.selectedIndexes[i])
                    4 -> viewModel.bedrooms.setValue(queryMoreAdapter.selectedIndexes[i])
                    5 -> viewModel.floor.setValue(queryMoreAdapter.selectedIndexes[i])
                }
            }
            pageIndex = 1
            viewModel.loadHouses(pageIndex)
            (findCachedView(ViewIds.drop_down_menu) as DropDownMenu).closeMenu()
        }

        // 类型
        val typeList = RecyclerView(this).apply {
            setBackgroundColor(resources.getColor(R.color.bg_gray))
            layoutManager = LinearLayoutManager(context).apply { setOrientation(1) }
        }
        // Type options come from the fixed FilterOptions.typeQueries.
        typeAdapter = QueryAdapter(this)
        typeAdapter.queries = FilterOptions.typeQueries
        typeList.adapter = typeAdapter

        // 区域
        val districtView = LayoutInflater.from(this).inflate(R.layout.view_query_location, null, false)
        val districtList = districtView.findViewById<RecyclerView>(R.id.rv_location)
        districtList.layoutManager = LinearLayoutManager(this).apply { setOrientation(1) }
        // Filled later by the queryList observer with what loadQueries returns.
        districtAdapter = QueryAdapter(this)
        districtList.adapter = districtAdapter

        // 价格
        val priceView = LayoutInflater.from(this).inflate(R.layout.view_query_location, null, false)
        // Reuses the location layout for the price tab and only relabels its key text.
        priceView.findViewById<TextView>(R.id.tv_key).text = "均价"
        val priceList = priceView.findViewById<RecyclerView>(R.id.rv_location)
        priceList.layoutManager = LinearLayoutManager(this).apply { setOrientation(1) }
        priceAdapter = QueryAdapter(this)
        priceList.adapter = priceAdapter
        // Price options come from the fixed FilterOptions.priceQueries.
        priceAdapter.queries = FilterOptions.priceQueries

        // Tab views must stay in the same order as menuTitles.
        popViews = arrayListOf(typeList, districtView, priceView, more)

        // 下拉菜单
        val menu = findCachedView(ViewIds.drop_down_menu) as DropDownMenu
        // 房源列表
        val view = LayoutInflater.from(this).inflate(R.layout.view_list_with_refresh, null, false)
        // The refreshable list layout becomes the menu's content view below the tabs.
        listView = view.findViewById(R.id.rv_list)
        // 可刷新的布局
        refreshLayout = view.findViewById(R.id.sr_refresh)

        // 设置下拉菜单
        menu.setDropDownMenu(menuTitles, popViews, view)
        // 房源列表
        listView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            setGapStrategy(0)
        }
        listAdapter = HouseListAdapter(this, false)
        listView.adapter = listAdapter

        // 点击后启动房屋详情页
        listAdapter.setItemClickListener(View.OnClickListener { v ->
            startActivity(Intent(this, BuySecondHouseInfoActivity::class.java).apply { putExtra("id", listAdapter.getHouseId(v.tag as Int)) })
        })
        // 关注/取消关注
        listAdapter.setSubClickListener(View.OnClickListener { v ->
            viewModel.toggleCollect(v.tag as Int, listAdapter.getHouseId(v.tag as Int))
        })

        typeAdapter.setOnItemClickListener(View.OnClickListener { v ->
            typeAdapter.selectedPosition = v.tag as Int
            // Setting the LiveData starts a page-1 reload through its observer. The menu is then
            // closed.
            viewModel.district.setValue(typeAdapter.getQueryValue(v.tag as Int))
            (findCachedView(ViewIds.drop_down_menu) as DropDownMenu).closeMenu()
        })

        priceAdapter.setOnItemClickListener(View.OnClickListener { v ->
            priceAdapter.selectedPosition = v.tag as Int
            viewModel.orientation.setValue(priceAdapter.getQueryValue(v.tag as Int))
            (findCachedView(ViewIds.drop_down_menu) as DropDownMenu).closeMenu()
        })

        districtAdapter.setOnItemClickListener(View.OnClickListener { v ->
            districtAdapter.selectedPosition = v.tag as Int
            viewModel.area.setValue(districtAdapter.getQueryValue(v.tag as Int))
            (findCachedView(ViewIds.drop_down_menu) as DropDownMenu).closeMenu()
        })

        //  刷新和加载事件
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reload from the first page. finishRefresh is called right away and does not wait
                // for the data.
                pageIndex = 1
                viewModel.loadHouses(pageIndex)
                this@Buy_SecondHand_Activity.refreshLayout.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageIndex is raised before the check and lowered again when it passes
                // totalPage, so it always holds the last loaded page. For example, with
                // totalPage = 3 and pageIndex 3, it becomes 4, then drops back to 3 and nothing
                // is loaded.
                pageIndex++
                if (pageIndex > viewModel.totalPage) {
                    // Once the last page is reached, further pulls show the no-more-data footer
                    // instead of loading.
                    pageIndex--
                    this@Buy_SecondHand_Activity.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    viewModel.loadHouses(pageIndex)
                    // Load-more also ends right after the request is made, not when its data
                    // arrives.
                    this@Buy_SecondHand_Activity.refreshLayout.finishLoadMore()
                }
            }
        })
    }

    /**
     * 获取对应的View
     * @param id    View id
     */
    fun findCachedView(id: Int): View? {
        // Looks a view up once and keeps it by id. If findViewById returned null, a null is
        // stored, and the next call, seeing null, looks it up again.
        if (viewCache == null) viewCache = HashMap()
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache?.set(id, cachedView)
        }
        return cachedView
    }

    /**
     * Silences the restricted-API lint check raised by reading the SearchView's internal child
     * views below.
     */
    @SuppressLint("RestrictedApi")
    override fun initSearchView() {
        // 返回按键点击事件
        (findCachedView(ViewIds.iv_back) as ImageView).clicks().throttleFirst(200, TimeUnit.MILLISECONDS).subscribe { goBack() }

        // 搜索框下面的白线
        val plate = (findCachedView(ViewIds.sv_search) as SearchView).findViewById<View>(R.id.search_plate)
        // 搜索框的提交区域
        val submitArea = (findCachedView(ViewIds.sv_search) as SearchView).findViewById<View>(R.id.submit_area)
        val textView = (findCachedView(ViewIds.sv_search) as SearchView).findViewById<TextView>(R.id.search_src_text)
        // 设置字体大小
        textView.textSize = 15f
        // 隐藏SearchView下方显示搜索内容的横线
        plate.background = null
        // 去掉提交区域的背景
        submitArea.background = null
        // 设置事件监听
        (findCachedView(ViewIds.sv_search) as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the change as handled. A keyword is set only when the text
            // becomes empty, which brings back the unfiltered list; typing alone triggers no
            // search.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (TextUtils.isEmpty(newText)) {
                    viewModel.keyword.setValue("")
                }
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // An empty submit only shows a toast, and returning false leaves the submit
                // unhandled.
                if (TextUtils.isEmpty(query)) {
                    Toast.makeText(this@Buy_SecondHand_Activity, "未输入关键词", Toast.LENGTH_SHORT).show()
                    return false
                }
                // A non-empty query reloads page 1 through the keyword observer.
                viewModel.keyword.setValue(query)
                return true
            }
        })

        // Starts the first loads: the location options and the first page, since pageIndex is
        // still 1 here.
        viewModel.loadQueries()
        viewModel.loadHouses(pageIndex)
    }
}
