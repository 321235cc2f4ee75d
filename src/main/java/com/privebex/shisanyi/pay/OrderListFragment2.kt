/*
 * Shows a refreshable, paged list of orders from an OrderListViewModel shared with the host
 * activity, and every request uses the fixed pageSize and showAll values. onViewCreated subscribes
 * the adapter to doneOrders and then wires the list. Loading starts in onStart, which returns to
 * page 1 and clears the no-more-data footer each time it runs. Load-more stops once the page would
 * pass doneTotalPage, and row taps and detail taps open different activities carrying the order
 * number.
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
import com.privebex.shisanyi.data.OrderData
import com.privebex.shisanyi.viewmodel.OrderListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class OrderListFragment2 : Fragment() {
    private lateinit var viewModel: OrderListViewModel

    private lateinit var adapter: ServiceOrderAdapter

    /**
     * 1-based page counter shared by refresh, load-more and onStart; load-more advances it only
     * while it stays within viewModel.doneTotalPage.
     */
    private var page = 1
    /**
     * pageSize and showAll never change and are passed as-is to every loadOrders call.
     */
    private val pageSize = 1
    private val showAll = true

    private fun setupList() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_list)
        val manager = LinearLayoutManager(context)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        list.layoutManager = manager
        adapter = ServiceOrderAdapter()
        list.adapter = adapter

        // The tag holds the row's adapter position; a row tap sends orderNum as "id" and
        // serviceType as "type" to MyServiceOrderActivity.
        adapter.setItemClickListener(View.OnClickListener {
            val data = adapter.getItem(it.tag as Int)
            val intent = Intent(context, MyServiceOrderActivity::class.java)
            intent.putExtra("id", data.orderNum)
            intent.putExtra("type", data.serviceType)
            startActivity(intent)
        })
        // The detail button opens ServeDetailActivity instead, passing orderNum and
        // serviceSurplusNum.
        adapter.setDetailListener(View.OnClickListener {
            val data = adapter.getItem(it.tag as Int)
            val intent = Intent(context, ServeDetailActivity::class.java)
            intent.putExtra("id", data.orderNum)
            intent.putExtra("surplus", data.serviceSurplusNum)
            startActivity(intent)
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    viewModel.loadOrders(pageSize, showAll, page)
                    // The indicator closes right after the request is issued; the list changes
                    // only through the doneOrders observer.
                    requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Example: with doneTotalPage 2 and page 2, page becomes 3, exceeds 2, returns
                    // to 2, and the footer reports no more data until onStart calls
                    // resetNoMoreData.
                    page++
                    // Past the last page: undo the increment instead of loading
                    if (page > viewModel.doneTotalPage) {
                        page--
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        viewModel.loadOrders(pageSize, showAll, page)
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                    }
                }
            })
    }

    private fun observeData() {
        // Tied to viewLifecycleOwner, so it stops when the view is destroyed; each emission hands
        // the whole list to setData.
        viewModel.doneOrders.observe(viewLifecycleOwner, Observer<ArrayList<OrderData>> {
            adapter.setData(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.view_list_with_refresh, container, false)
        // Activity-scoped, so doneOrders and doneTotalPage come from the instance shared across
        // the host activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(OrderListViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No value reaches the observer before the view lifecycle starts, so the adapter is
        // already assigned by setupList when setData first runs.
        observeData()
        setupList()
    }

    override fun onStart() {
        super.onStart()

        // setupList loads nothing, so this is the first request; it runs again on every return to
        // the started state, restarting from page 1 and re-enabling load-more after
        // finishLoadMoreWithNoMoreData.
        page = 1
        viewModel.loadOrders(pageSize, showAll, page)
        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).resetNoMoreData()

    }
}
