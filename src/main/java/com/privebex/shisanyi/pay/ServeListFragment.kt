/*
 * Lists orders in a paged pull-to-refresh RecyclerView, using the same activity-scoped
 * OrderListViewModel pattern as the other order lists, here reading getToServeOrders and
 * getToServeTotalPage. The view model is fetched in onCreateView, observation starts in
 * onViewCreated before initList sets the adapter, and onStart reloads page 1 on every start.
 * Refresh and load-more share pageNumber, which load-more moves back one step once it passes the
 * total page count. A row opens MyServiceOrderActivity, and its detail button opens
 * ServeDetailActivity; neither waits for a result.
 */
package com.privebex.shisanyi.pay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.MyServiceOrderActivity
import com.privebex.shisanyi.activity.ServeDetailActivity
import com.privebex.shisanyi.adapter.ServiceOrderAdapter
import com.privebex.shisanyi.viewmodel.OrderListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ServeListFragment : Fragment() {

    private lateinit var viewModel: OrderListViewModel
    private lateinit var listAdapter: ServiceOrderAdapter

    /**
     * A fixed status of 1 is sent with every loadOrders call.
     */
    private val orderStatus = 1
    /**
     * Never set to true in this class; it is only forwarded.
     */
    private var showAll = false
    /**
     * Page last loaded. If getToServeTotalPage() is 2 and pageNumber is 2, load-more tries 3,
     * steps back to 2 and shows the no-more-data footer.
     */
    private var pageNumber = 1

    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context).apply {
            // 1 is LinearLayoutManager.VERTICAL.
            setOrientation(1)
        }
        listAdapter = ServiceOrderAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = listAdapter

        listAdapter.setItemClickListener(View.OnClickListener {
            // The row position comes from the view's tag, which must be an Int or the cast throws.
            val data = listAdapter.getItem(it.tag as Int)
            Intent(context, MyServiceOrderActivity::class.java).apply {
                putExtra("id", data.orderNum)
                putExtra("type", data.serviceType)
                // Started without a request code, so this screen never reacts to how the detail
                // screen finishes.
                startActivity(this)
            }
        })

        listAdapter.setDetailListener(View.OnClickListener {
            // Same tag-as-position lookup, sending the row's serviceSurplusNum along as "surplus".
            val data = listAdapter.getItem(it.tag as Int)
            Intent(context, ServeDetailActivity::class.java).apply {
                putExtra("id", data.orderNum)
                putExtra("surplus", data.serviceSurplusNum)
                startActivity(this)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    ++pageNumber
                    // past the last page: step back and stop loading more
                    if (pageNumber > viewModel.getToServeTotalPage()){
                        --pageNumber
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        // finishLoadMore ends the spinner as soon as the request is made, without
                        // waiting for data.
                        viewModel.loadOrders(orderStatus, showAll,pageNumber)
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNumber = 1
                    viewModel.loadOrders(orderStatus, showAll,pageNumber)
                    requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                }
            })
    }

    private fun observeOrders() {
        // Delivery waits until viewLifecycleOwner is started, so listAdapter already exists by the
        // time setData runs.
        viewModel.getToServeOrders().observe(viewLifecycleOwner, Observer {
            listAdapter.setData(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_list_with_refresh, container, false)
        // Activity-scoped, so the shared OrderListViewModel is reused. activity!! throws when
        // detached.
        viewModel = ViewModelProviders.of(activity!!).get(OrderListViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {//此处onstart加载数据
        super.onStart()
        // Each start begins again at page 1 and clears any earlier no-more-data state so paging
        // works again.
        pageNumber = 1
        viewModel.loadOrders(orderStatus, showAll,1)
        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).resetNoMoreData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeOrders()
        initList()
    }
}
