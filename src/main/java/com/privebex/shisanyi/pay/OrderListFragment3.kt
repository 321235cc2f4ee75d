/*
 * Shows one page at a time of orders in a pull-to-refresh RecyclerView, fed by an
 * OrderListViewModel shared with the host activity. onCreateView gets the view model,
 * onViewCreated subscribes to getNotPayOrders and then builds the list in initList, and onStart
 * reloads page 1 each time the fragment becomes visible. Refresh puts pageNumber back to 1, while
 * load-more moves it forward until it would pass getNotPayTotalPage. A row's cancel button asks
 * for confirmation before calling deleteOrder, and a row click opens MyServiceOrderActivity for a
 * result.
 */
package com.privebex.shisanyi.pay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.MyServiceOrderActivity
import com.privebex.shisanyi.adapter.ServiceOrderAdapter
import com.privebex.shisanyi.dialog.CancelOrderDialog
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils.Companion.showDialog
import com.privebex.shisanyi.viewmodel.OrderListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Shows orders for orderStatus from the activity's OrderListViewModel, one page at a time. pageNumber
 * starts at 1.
 */
class OrderListFragment3 : Fragment() {

    private lateinit var viewModel: OrderListViewModel
    private lateinit var listAdapter: ServiceOrderAdapter

    private val mCancelOrderDialog: CancelOrderDialog by lazy { CancelOrderDialog() }

    /**
     * Passed to every loadOrders call; nothing in this class changes it from 0.
     */
    private var orderStatus: Int=0
    /**
     * Always false here; it is only forwarded to loadOrders.
     */
    private var showAll = false
    /**
     * Last page requested. With getNotPayTotalPage() = 3 and pageNumber = 3, load-more raises it
     * to 4, sees 4 > 3, puts it back to 3 and reports no more data.
     */
    private var pageNumber = 1

    private fun initList() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context).apply {
            // 1 is LinearLayoutManager.VERTICAL.
            setOrientation(1)
        }
        listAdapter = ServiceOrderAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = listAdapter

        listAdapter.setCancelListener(View.OnClickListener {
            // The adapter stores the row position in the clicked view's tag; the cast throws if
            // the tag is not an Int.
            val temp = listAdapter.getItem(it.tag as Int)
            val position = it.tag as Int
            // There is one dialog instance, so each click replaces its listener and only the row
            // clicked last is deleted. The Boolean handed to the callback is not read.
            mCancelOrderDialog.setListener(CallbackObserver<Boolean> {
                val orderNum = temp.orderNum
                viewModel.deleteOrder(orderNum,position)
            })
            // Throws if the fragment is detached or its host is not an AppCompatActivity.
            mCancelOrderDialog.showDialog(activity as AppCompatActivity)
        })

        listAdapter.setItemClickListener(View.OnClickListener {
            val data = listAdapter.getItem(it.tag as Int)
            Intent(context, MyServiceOrderActivity::class.java).apply {
                putExtra("id", data.orderNum)
                putExtra("type", data.serviceType)
                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(this, 1)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    ++pageNumber
                    // past the last page: step back and stop loading more
                    if (pageNumber > viewModel.getNotPayTotalPage()){
                        --pageNumber
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        // finishLoadMore runs right after the load is requested, not when its data
                        // arrives.
                        viewModel.loadOrders(orderStatus, showAll, pageNumber)
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNumber = 1
                    viewModel.loadOrders(orderStatus, showAll, pageNumber)
                    requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                }
            })
    }

    private fun observeOrders() {
        // LiveData delivers only once viewLifecycleOwner is started, which happens after initList
        // has assigned listAdapter in onViewCreated.
        viewModel.getNotPayOrders().observe(viewLifecycleOwner, Observer {
            listAdapter.setData(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the detail screen started from a row click, finishing with result code 2, sets the
        // update status to 1.
        if (requestCode == 1 && resultCode == 2) {
            viewModel.getUpdateStatus().setValue(1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_list_with_refresh, container, false)
        // Scoped to the activity, so every fragment in it shares one OrderListViewModel. activity!!
        // throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(OrderListViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {//此处onstart加载数据
        super.onStart()
        // Coming back to the fragment starts again from page 1, and resetNoMoreData turns
        // load-more back on after an earlier no-more-data state.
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
