/*
 * Shows the paid rent orders in a pull-to-refresh list and routes each row's buttons to the
 * matching order screen. Orders come from an OrderViewModel3 shared with the host activity, and
 * its orderPayed LiveData feeds OrderAdapter. The refresh layout's callbacks drive page-by-page
 * loading through loadOrders. A row click reads the item position from the clicked view's tag and
 * looks up the order in orderPayed. It then starts an activity directly, or first shows an
 * AgreementDialog whose callback starts it.
 */
package com.privebex.shisanyi.pay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.MyRentOrderActivity
import com.privebex.shisanyi.activity.ReletActivity
import com.privebex.shisanyi.activity.RentChangeActivity
import com.privebex.shisanyi.activity.ReturnDepositActivity
import com.privebex.shisanyi.activity.TerminateRentActivity
import com.privebex.shisanyi.adapter.OrderAdapter
import com.privebex.shisanyi.data.OrderData
import com.privebex.shisanyi.dialog.AgreementDialog
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils
import com.privebex.shisanyi.viewmodel.OrderViewModel3
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_list_with_refresh.*

class RentOrderListFragment: Fragment() {

    // Scoped to the host activity in onCreateView, so the instance and its loaded orders are
    // shared with anything else in that activity that requests OrderViewModel3.
    private lateinit var viewModel: OrderViewModel3

    private lateinit var listAdapter: OrderAdapter

    // Each dialog is built once on first use and then reused. Its listener is replaced on every
    // click, so confirming acts on the most recently clicked order.
    private val mReletDialog by lazy {
        AgreementDialog()
    }

    private val mUnsubscribeDialog by lazy {
        AgreementDialog()
    }

    private val mExchangeDialog by lazy {
        AgreementDialog()
    }

    // One-based index of the last page requested. onLoadMore advances it, while onRefresh and
    // onStart reset it to 1.
    private var page = 1
    private val pageSize = 1

    private fun setupList() {
        rv_list.layoutManager = LinearLayoutManager(context!!).apply { orientation = RecyclerView.VERTICAL }
        listAdapter = OrderAdapter().apply {
            setItemClickListener(View.OnClickListener{
                // The tag is cast to Int and used as a position for both getOrderNumber and the
                // orderPayed list, so a tag of any other type throws ClassCastException.
                val id = getOrderNumber(it.tag as Int)
                val intent = Intent(context, MyRentOrderActivity::class.java)
                intent.putExtra("id", id)
                startActivity(intent)
            })

            setUnsubscribeClickListener(View.OnClickListener {
                val id = getOrderNumber(it.tag as Int)
                // The order is read when the button is clicked, not when the dialog is confirmed,
                // and the confirm callback captures this item and id.
                val data: OrderData = viewModel.orderPayed.value!![it.tag as Int]
                mUnsubscribeDialog.setListener(CallbackObserver<Boolean> {
                    val intent = Intent(context, TerminateRentActivity::class.java)
                    intent.putExtra("id", id)
                    intent.putExtra("houseId", data.identifier)
                    intent.putExtra("endTime", data.withdrawStamp)
                    intent.putExtra("startTime", data.stayStamp)
                    startActivity(intent)
                })

                // The dialog is shown with a type argument. The unsubscribe, relet and exchange
                // buttons pass 2, 1 and 3 respectively.
                DialogUtils.show(mUnsubscribeDialog, activity as AppCompatActivity, Bundle().apply { putInt("type", 2)  })
            })

            setDepositClickListener(View.OnClickListener {
                val id = getOrderNumber(it.tag as Int)
                val data: OrderData = viewModel.orderPayed.value!![it.tag as Int]
                // A zero deposit only shows a toast and opens nothing. Any other amount goes to
                // ReturnDepositActivity.
                if(data.depositPrice == 0) {
                    context?.let { ctx -> Toast.makeText(ctx, "该笔订单无押金", Toast.LENGTH_SHORT).show() }
                }else {
                    val intent = Intent(context, ReturnDepositActivity::class.java)
                    intent.putExtra("id", id)
                    intent.putExtra("houseId", data.identifier)
                    intent.putExtra("deposit", data.depositPrice)
                    startActivity(intent)
                }
            })
            setReletClickListener(View.OnClickListener {
                val id = getOrderNumber(it.tag as Int)
                val data: OrderData = viewModel.orderPayed.value!![it.tag as Int]
                mReletDialog.setListener(CallbackObserver<Boolean> {
                    val intent = Intent(context, ReletActivity::class.java)
                    intent.putExtra("id", id)
                    intent.putExtra("houseId", data.identifier)
                    intent.putExtra("endTime", data.withdrawStamp)
                    intent.putExtra("unit", data.unit)
                    startActivity(intent)
                })

                DialogUtils.show(mReletDialog, activity as AppCompatActivity, Bundle().apply { putInt("type", 1)  })
            })

            setExchangeClickListener(View.OnClickListener {
                val id = getOrderNumber(it.tag as Int)
                val data: OrderData = viewModel.orderPayed.value!![it.tag as Int]
                mExchangeDialog.setListener(CallbackObserver<Boolean> {
                    val intent = Intent(context, RentChangeActivity::class.java)
                    intent.putExtra("id", id)
                    intent.putExtra("houseId", data.identifier)
                    intent.putExtra("endTime", data.withdrawStamp)
                    intent.putExtra("unit", data.unit)
                    intent.putExtra("startTime", data.stayStamp)
                    startActivity(intent)
                })

                DialogUtils.show(mExchangeDialog, activity as AppCompatActivity, Bundle().apply { putInt("type", 3)  })
            })

        }
        rv_list.adapter = listAdapter

        sr_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advance first and roll back if past the last page. With payedPage 3 and page 3,
                // page becomes 4, which exceeds 3, so it returns to 3 and the footer shows no more
                // data.
                page++
                if(page > viewModel.payedPage) {
                    page--
                    sr_refresh.finishLoadMoreWithNoMoreData()
                }else {
                    viewModel.loadOrders(pageSize, page)
                    // The indicator stops as soon as the request is issued, not when the new data
                    // arrives through orderPayed.
                    sr_refresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always restarts at page 1, however far the list was paged.
                page = 1
                viewModel.loadOrders(pageSize, page)
                sr_refresh.finishRefresh()
            }

        })
    }

    private fun observeOrders() {
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        // LiveData delivers only once that lifecycle is started, by which time setupList has
        // assigned listAdapter.
        viewModel.orderPayed.observe(viewLifecycleOwner, Observer {
            listAdapter.setOrderList(it)
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vRes = inflater.inflate(R.layout.view_list_with_refresh, container ,false)
        // activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(OrderViewModel3::class.java)
        return vRes
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        page = 1
        // Runs each time the fragment starts, reloading page 1. autoRefresh then shows the refresh
        // header and fires onRefresh.
        viewModel.loadOrders(pageSize, 1)
        sr_refresh.autoRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeOrders()
        setupList()
    }
}
