/*
 * Shows a paged, filterable list of rental houses: a drop-down menu with four panels (type,
 * district, price, more) sits above a pull-to-refresh, two-column list. Every filter choice is
 * written into LiveData fields of the shared HomeViewModel. Observers on those fields reset the
 * page to 1 and reload, and the houseList observer pushes results into the list adapter. The order
 * of calls matters: viewModel is set in onCreateView, then onViewCreated runs initViews before
 * initSearch, because initSearch's observers use adapters that initViews creates. The page field
 * is state shared by the refresh, load-more and filter handlers.
 */
package com.privebex.shisanyi.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.privebex.shisanyi.R
import com.privebex.shisanyi.ViewIds
import com.privebex.shisanyi.activity.HouseInfoActivity
import com.privebex.shisanyi.adapter.HouseListAdapter
import com.privebex.shisanyi.adapter.QueryAdapter
import com.privebex.shisanyi.adapter.QueryMoreAdapter
import com.privebex.shisanyi.adapter.TabAdapter
import com.privebex.shisanyi.util.DropDownMenu
import com.privebex.shisanyi.viewmodel.HomeViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.jakewharton.rxbinding3.view.clicks
import java.util.concurrent.TimeUnit

class HouseRentFragment : Fragment() {
    /**
     * Titles are paired by index with popViews, so their order must match lvType, viewRegion,
     * rvPrice, viewMore.
     */
    private val tabTitles = mutableListOf("类型", "区域", "价格", "更多")
    /**
     * Obtained from the activity, so every fragment of that activity reads and writes the same
     * filter values and list.
     */
    private lateinit var viewModel: HomeViewModel
    private lateinit var priceAdapter: TabAdapter
    private lateinit var districtAdapter: QueryAdapter
    private lateinit var typeAdapter: QueryAdapter
    private lateinit var queryMoreAdapter: QueryMoreAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var listAdapter: HouseListAdapter
    /**
     * Current list page: reset to 1 on refresh or any filter change, and advanced only by
     * load-more.
     */
    private var page = 1
    private lateinit var popViews: List<View>
    private lateinit var listView: RecyclerView

    private fun initViews() {
        priceAdapter= TabAdapter(context!!)
        queryMoreAdapter = QueryMoreAdapter(context!!)
        val rvPrice = RecyclerView(activity!!)
        rvPrice.setBackgroundColor(context!!.resources.getColor(R.color.white))
        val priceLayoutManager = LinearLayoutManager(context)
        priceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rvPrice.layoutManager = priceLayoutManager
        rvPrice.adapter = priceAdapter
        // The clicked row's position comes from the view tag.
        priceAdapter.setOnItemClickListener(View.OnClickListener {
            priceAdapter.setSelectedPosition(it.tag as Int)
            // The price filter is the row position minus one, so row 0 yields -1 and row 3 yields
            // 2; the price observer in initSearch then reloads page 1.
            viewModel.price.value = it.tag as Int -1
            requireView().findViewById<DropDownMenu>(ViewIds.drop_down_menu).closeMenu()
        })
        val viewMore = LayoutInflater.from(context)
            .inflate(R.layout.view_query_more, null, false)
        val rvMore = viewMore.findViewById<RecyclerView>(R.id.rv_more)
        rvMore.setBackgroundColor(context!!.resources.getColor(R.color.bg_gray))
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rvMore.layoutManager = mLayoutManager
        rvMore.adapter = queryMoreAdapter
        val btnReset: Button = viewMore.findViewById(R.id.btn_reset)
        // throttleFirst drops extra taps within 200 ms of the first, so a double tap does not
        // reload twice.
        btnReset.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            queryMoreAdapter.clearSelection()
            // Entry i of selectedIndexes goes to toward, area, floor, houseModel or renovation in
            // that order, and entries past index 4 are ignored; these five fields have no observer
            // here, which is why this handler reloads the list itself.
            for (i in 0 until queryMoreAdapter.selectedIndexes.size) {
                when (i) {
                    0-> viewModel.toward.value = queryMoreAdapter.selectedIndexes[i]
                    1 -> viewModel.area.value = queryMoreAdapter.selectedIndexes[i]
                    2 -> viewModel.floor.value = queryMoreAdapter.selectedIndexes[i]
                    3 -> viewModel.houseModel.value = queryMoreAdapter.selectedIndexes[i]
                    4 -> viewModel.renovation.value = queryMoreAdapter.selectedIndexes[i]
                }
            }
            // The filters changed, so paging restarts from the first page.
            page=1
            viewModel.loadHouseList(page)
            requireView().findViewById<DropDownMenu>(ViewIds.drop_down_menu).closeMenu()
        }
        val btnConfirm: Button = viewMore.findViewById(R.id.btn_confirm)
        // Same as reset but keeps the user's selection instead of clearing it first.
        btnConfirm.clicks().throttleFirst(200, TimeUnit.MILLISECONDS)!!.subscribe {
            for (i in 0 until queryMoreAdapter.selectedIndexes.size) {
                when (i) {
                    0-> viewModel.toward.value = queryMoreAdapter.selectedIndexes[i]
                    1 -> viewModel.area.value = queryMoreAdapter.selectedIndexes[i]
                    2 -> viewModel.floor.value = queryMoreAdapter.selectedIndexes[i]
                    3 -> viewModel.houseModel.value = queryMoreAdapter.selectedIndexes[i]
                    4 -> viewModel.renovation.value = queryMoreAdapter.selectedIndexes[i]
                }
            }
            page=1
            viewModel.loadHouseList(page)
            requireView().findViewById<DropDownMenu>(ViewIds.drop_down_menu).closeMenu()
        }

        val viewRegion = LayoutInflater.from(context)
            .inflate(R.layout.view_query_location, null, false)
        val lvDistrict = viewRegion.findViewById<RecyclerView>(R.id.rv_location)
        val districtLayoutManager = LinearLayoutManager(context)
        districtLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        lvDistrict.layoutManager = districtLayoutManager
        districtAdapter = QueryAdapter(context!!)
        lvDistrict.adapter = districtAdapter

        val lvType = RecyclerView(context!!)
        lvType.setBackgroundColor(context!!.resources.getColor(R.color.white))
        val typeLayoutManager = LinearLayoutManager(context)
        typeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        lvType.layoutManager = typeLayoutManager
        typeAdapter = QueryAdapter(context!!)
        lvType.adapter = typeAdapter

        // Panel order must line up with tabTitles, since setDropDownMenu pairs them by index.
        popViews= mutableListOf(lvType, viewRegion, rvPrice, viewMore)
//内容页面
        val dropDownMenu=requireView().findViewById<DropDownMenu>(ViewIds.drop_down_menu)
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.view_list_with_refresh, null, false)
        listView = contentView.findViewById(R.id.rv_list)
        refreshLayout = contentView.findViewById(R.id.sr_refresh)
        dropDownMenu.setDropDownMenu(tabTitles, popViews, contentView)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Page is advanced first, then checked: with totalPage6 = 3 and page 3, page
                // becomes 4, exceeds 3, is rolled back to 3 and the footer shows no more data.
                page++
                if (page > viewModel.totalPage6) {
                    page--
                    this@HouseRentFragment.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    viewModel.loadHouseList(page)
                    // The footer is closed right after the request is sent, not when the data
                    // arrives.
                    this@HouseRentFragment.refreshLayout.finishLoadMore()
                }
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh restarts from page 1 with the current filters.
                page=1
                viewModel.loadHouseList(page)
                this@HouseRentFragment.refreshLayout.finishRefresh()
            }
        })

        val listLayoutManager = StaggeredGridLayoutManager(2,LinearLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps items in their spans instead of moving them to fill gaps between
        // the two columns.
        listLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        listView.layoutManager = listLayoutManager
        listAdapter = HouseListAdapter(context!!, true)
        listView.adapter = listAdapter

        listAdapter.setItemClickListener(View.OnClickListener {
            val intent = Intent(context, HouseInfoActivity::class.java)
            // The tag holds the adapter position, which the adapter turns into the house id passed
            // to the detail screen.
            intent.putExtra("id", listAdapter.getHouseId(it.tag as Int))
            startActivity(intent)
        })
        listAdapter.setSubClickListener(View.OnClickListener {
            // Toggles the saved state of the tapped house, passing the list label, its position
            // and its id.
            viewModel.toggleCollected("rent_list", it.tag as Int,listAdapter.getHouseId(it.tag as Int))
        })

        districtAdapter.setOnItemClickListener(View.OnClickListener {
            districtAdapter.setSelectedPosition(it.tag as Int)
            // The tag indexes queries, so queries must hold a row for every position shown.
            viewModel.disttict.value = districtAdapter.queries!![it.tag as Int].value
            requireView().findViewById<DropDownMenu>(ViewIds.drop_down_menu).closeMenu()
        })
        typeAdapter.setOnItemClickListener(View.OnClickListener {
            typeAdapter.setSelectedPosition(it.tag as Int)
            // Same as the district panel; the rentType observer does the reload.
            viewModel.rentType.value = typeAdapter.queries!![it.tag as Int].value
            requireView().findViewById<DropDownMenu>(ViewIds.drop_down_menu).closeMenu()
        })
    }

    /**
     * Also registers every LiveData observer, so it needs the adapters from initViews to exist
     * already.
     */
    private fun initSearch() {
        val searchView = requireView().findViewById<SearchView>(ViewIds.sv_search)
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        val submitArea = searchView.findViewById<View>(R.id.submit_area)
        val txtSearch: TextView = searchView.findViewById(R.id.search_src_text)
        txtSearch.textSize = 15f
        searchPlate.background = null
        submitArea.background = null
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(newText: String?): Boolean {
                // Submitting sets the key, and the searchKey observer reloads page 1.
                viewModel.searchKey.value = newText
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Typing alone does not search; only clearing the field resets the key, so the
                // unfiltered list returns.
                if (TextUtils.isEmpty(newText)) {
                    viewModel.searchKey.value = ""
                }
                return true
            }
        })
        // Filter options arrive asynchronously and fill the panels whenever the ViewModel
        // publishes them.
        viewModel.areaOptions.observe(viewLifecycleOwner, Observer {
            districtAdapter.setQueries(it)
        })
        viewModel.typeOptions.observe(viewLifecycleOwner, Observer {
            typeAdapter.setQueries(it)
        })
        viewModel.houseList.observe(viewLifecycleOwner, Observer {
            listAdapter.setHouses(it)
        })
        // If these fields already hold values, LiveData delivers them once the view lifecycle
        // starts, so each can cause an extra page-1 load on top of the one in onViewCreated.
        viewModel.rentType.observe(viewLifecycleOwner, Observer {
            page = 1
            viewModel.loadHouseList(page)
        })
        viewModel.disttict.observe(viewLifecycleOwner, Observer {
            page = 1
            viewModel.loadHouseList(page)
        })
        viewModel.price.observe(viewLifecycleOwner, Observer {
            page = 1
            viewModel.loadHouseList(page)
        })
        viewModel.searchKey.observe(viewLifecycleOwner, Observer {
            page = 1
            viewModel.loadHouseList(page)
        })
        // Requested after the option observers are attached, so the results reach the adapters.
        viewModel.loadFilterOptions()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_houserent, container, false)
        // Must be assigned here, because initViews and initSearch use viewModel from onViewCreated
        // on.
        viewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        // Drops focus from the search field when the fragment stops, before the superclass call.
        val searchView = requireView().findViewById<SearchView>(ViewIds.sv_search)
        searchView.clearFocus()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initSearch()
        // Initial load of the first page with whatever filters the shared ViewModel holds.
        page = 1
        viewModel.loadHouseList(page)

        // Hides the soft keyboard for the search field's window.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val searchView= requireView().findViewById<SearchView>(ViewIds.sv_search)
        imm.hideSoftInputFromWindow(searchView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
