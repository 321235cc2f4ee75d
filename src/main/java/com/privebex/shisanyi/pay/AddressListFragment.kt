/*
 * Shows a paged, pull-to-refresh list of addresses backed by an AddressViewModel that is shared
 * with the hosting activity. onCreateView inflates the layout and fetches the view model, and
 * onViewCreated then subscribes to its LiveData, wires up the list and refresh control, and
 * requests page 1, so the view model must exist before observeViewModel and initList run. Edit,
 * delete and row taps are passed on to the shared view model through addressInfo, resultCode and
 * addressDetail, or through a delete call once the user confirms. A resultCode of 0 reloads the
 * list from the first page.
 */
package com.privebex.shisanyi.pay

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
import com.privebex.shisanyi.adapter.AddressAdapter
import com.privebex.shisanyi.dialog.MessageDialog
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils.Companion.showDialog
import com.privebex.shisanyi.viewmodel.AddressViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class AddressListFragment : Fragment() {
    private lateinit var viewModel: AddressViewModel
    private lateinit var listAdapter: AddressAdapter

    /**
     * Last page this fragment requested; it starts at 1 and is checked against viewModel.page to
     * stop further loading.
     */
    private var page = 1
    private val mMessageDialog: MessageDialog by lazy {
        MessageDialog()
    }

    private fun initList() {
        this.requireView().findViewById<RecyclerView>(R.id.rv_list).run {
            layoutManager = LinearLayoutManager(this@AddressListFragment.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            listAdapter = AddressAdapter()
            adapter = listAdapter
            listAdapter.setEditListener {
                // The adapter keeps each row's position in the clicked view's tag. addressInfo is
                // set before resultCode becomes 1, so an observer of resultCode can already read
                // the chosen address.
                viewModel.addressInfo.value = listAdapter.getAddress(it.tag as Int)
                viewModel.resultCode.value = 1
            }
            listAdapter.setDeleteListener {
                // The address is captured before the dialog opens, so a confirmed callback deletes
                // the tapped row by its id. Nothing is deleted if the user cancels.
                val temp = listAdapter.getAddress(it.tag as Int)
                mMessageDialog.setCallback(CallbackObserver {isOk->
                    if(isOk) viewModel.deleteAddress(temp.id)
                })
                // The same lazily created dialog serves every delete, and its callback is replaced
                // on each tap.
                mMessageDialog.showDialog(activity as AppCompatActivity, Bundle().apply {
                    putString("title", "删除地址")
                    putString("msg", "确定删除该地址吗?")
                })
            }
            listAdapter.setItemListener {
                viewModel.addressDetail.value = listAdapter.getAddress(it.tag as Int)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // With viewModel.page = 3 and page = 3, page becomes 4 and exceeds the count.
                    // It is rolled back to 3, and the footer shows that there is no more data.
                    page++
                    if (page > viewModel.page) {
                        page--
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        viewModel.loadAddressList(page)
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    viewModel.loadAddressList(page)
                    requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.view_list_with_refresh, container, false)
        // The view model is scoped to the activity, so its LiveData outlives this fragment's view
        // and is shared with anything else using the same activity scope.
        viewModel = ViewModelProviders.of(activity!!).get(AddressViewModel::class.java)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These observers fire only after the view lifecycle starts, and by then initList has
        // created listAdapter.
        observeViewModel()
        initList()
        viewModel.loadAddressList(page)
    }

    private fun observeViewModel() {
        viewModel.addressList.observe(viewLifecycleOwner, Observer {
            listAdapter.setData(it)
        })
        viewModel.resultCode.observe(viewLifecycleOwner, Observer {
            // Only 0 resets paging to page 1 and reloads the list. The value 1 set by the edit
            // listener leaves the list unchanged.
            if(it==0){
                page = 1
                viewModel.loadAddressList(page)
            }
        })
    }
}
