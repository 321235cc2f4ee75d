/*
 * Shows a paged, pull-to-refresh list of orders from an OrderViewModel3 that is shared with the
 * hosting activity and filtered by a status that stays 0 here. onCreateView obtains the view
 * model, and onViewCreated registers the orderNotPay observer and wires up the list. Every onStart
 * resets to page 1, loads the orders and starts an automatic refresh. Tapping cancel asks for
 * confirmation through CancelOrderDialog before deleteOrder receives the order number and row
 * position. Tapping a row opens MyRentOrderActivity with request code 1, and a result of 2 sets
 * the view model's pageCount to 1.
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
import com.privebex.shisanyi.activity.MyRentOrderActivity
import com.privebex.shisanyi.adapter.OrderAdapter
import com.privebex.shisanyi.dialog.CancelOrderDialog
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils.Companion.showDialog
import com.privebex.shisanyi.viewmodel.OrderViewModel3
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class OrderListFragment : Fragment() {

    private lateinit var viewModel: OrderViewModel3
    private lateinit var listAdapter: OrderAdapter

    /**
     * Status passed to every loadOrders call; nothing in this fragment changes it from 0.
     */
    private var status: Int = 0
    private var page = 1

    private val mCancelOrderDialog: CancelOrderDialog by lazy {
        CancelOrderDialog()
    }

    private fun initList() {
        this.requireView().findViewById<RecyclerView>(R.id.rv_list).run {
            layoutManager = LinearLayoutManager(this@OrderListFragment.context!!).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            listAdapter = OrderAdapter()
            adapter = listAdapter
            listAdapter.setCancelClickListener{
                // The position is read from the tag before the dialog opens, so the confirm
                // callback targets the tapped order and also hands its position to deleteOrder.
                val position = it.tag as Int
                mCancelOrderDialog.setListener(CallbackObserver {
                    viewModel.deleteOrder(listAdapter.getOrderNumber(position), position)
                })
                mCancelOrderDialog.showDialog(activity as AppCompatActivity)
            }
            listAdapter.setItemClickListener {
                val orderId = listAdapter.getOrderNumber(it.tag as Int)
                // This Intent carries the order number under "id". Request code 1 is matched again
                // in onActivityResult.
                val bundle = Intent(this@OrderListFragment.context, MyRentOrderActivity::class.java)
                bundle.putExtra("id", orderId)
                startActivityForResult(bundle, 1)
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    viewModel.loadOrders(status, page)
                    requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                }
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    if (page > viewModel.getNotPayPage()) {
                        page--
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        viewModel.loadOrders(status,page)
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                    }
                }
            })
    }

    private fun observeViewModel() {
        viewModel.orderNotPay.observe(viewLifecycleOwner, Observer {
            // Each emission replaces the adapter's whole order list.
            listAdapter.setOrderList(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.view_list_with_refresh, container, false)
        // Because the view model is scoped to the activity, its data survives this fragment's view
        // being recreated.
        viewModel = ViewModelProviders.of(activity!!).get(OrderViewModel3::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        initList()

    }

    override fun onStart() {
        super.onStart()
        page = 1
        viewModel.loadOrders(status,page)
        // onStart runs on first display and again whenever the fragment becomes visible, for
        // example after MyRentOrderActivity closes, so paging restarts at 1 each time. autoRefresh
        // plays the refresh animation and runs onRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==1&&resultCode==2){
            // Only the pair of request code 1 and result code 2 resets pageCount. Other results
            // are ignored here.
            viewModel.pageCount.value = 1
        }
    }
}
