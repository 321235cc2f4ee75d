/*
 * Shows a paged, pull-to-refresh list of collected services backed by a CollectionViewModel shared
 * with the host activity. onViewCreated first subscribes the adapter to the view model's
 * serviceList, then builds the list, wires the item and collect clicks, and requests page 1.
 * Refresh and load-more gestures move the page counter and ask the view model for that page. An
 * item tap opens one of two detail activities, chosen by the item's serviceType.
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
import com.privebex.shisanyi.activity.DailyServiceInfoActivity
import com.privebex.shisanyi.activity.ServiceSetInfoActivity
import com.privebex.shisanyi.adapter.ServiceCollectAdapter
import com.privebex.shisanyi.data.ServiceCollectData
import com.privebex.shisanyi.viewmodel.CollectionViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class CollectServiceFragment : Fragment() {
    /**
     * 1-based page counter for load-more; refresh resets it to 1, and load-more advances it only
     * while it stays within viewModel.serviceTotalPage.
     */
    private var page = 1

    private lateinit var viewModel: CollectionViewModel

    private lateinit var adapter: ServiceCollectAdapter

    private fun setupList() {
        val list = requireView().findViewById<RecyclerView>(R.id.rv_list)
        val manager = LinearLayoutManager(context)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        list.layoutManager = manager
        adapter = ServiceCollectAdapter(requireContext())
        list.adapter = adapter

        // Each row view carries its adapter position in its tag; the collect button sends that
        // position and the item's collectedId to the view model.
        adapter.setCollectListener(View.OnClickListener {
            val data = adapter.getItem(it.tag as Int)
            viewModel.toggleServiceCollection(it.tag as Int, data.collectedId)
        })
        adapter.setItemListener(View.OnClickListener {
            val data = adapter.getItem(it.tag as Int)
            val intent: Intent
            // serviceType 0 opens DailyServiceInfoActivity and any other value opens
            // ServiceSetInfoActivity; both receive collectedId under the "id" extra.
            if (data.serviceType == 0) {
                intent = Intent(context, DailyServiceInfoActivity::class.java)
            } else {
                intent = Intent(context, ServiceSetInfoActivity::class.java)
            }
            intent.putExtra("id", data.collectedId)
            startActivity(intent)
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    viewModel.loadServiceCollectionList(page)
                    // The refresh indicator closes as soon as the request is issued; the list
                    // itself changes only through the serviceList observer.
                    requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Example: with serviceTotalPage 3 and page 3, page becomes 4, exceeds the
                    // total, drops back to 3, and the footer switches to no-more-data.
                    page++
                    // Past the last page: undo the increment instead of loading
                    if (page > viewModel.serviceTotalPage) {
                        page--
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        viewModel.loadServiceCollectionList(page)
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                    }
                }
            })
        // This is the first load of page 1, issued after observeData has already registered the
        // observer.
        viewModel.loadServiceCollectionList(page)
    }

    private fun observeData() {
        // Observing with viewLifecycleOwner ties the subscription to the fragment's view, so it
        // ends when the view is destroyed; each emission passes the whole list to setServices.
        viewModel.serviceList.observe(viewLifecycleOwner, Observer<ArrayList<ServiceCollectData>> {
            adapter.setServices(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_collect_services, container, false)
        // The view model is scoped to requireActivity(), so this fragment shares one
        // CollectionViewModel instance with anything else in the host activity that requests that
        // class.
        viewModel = ViewModelProviders.of(requireActivity()).get(CollectionViewModel::class.java)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering the observer before setupList is safe in order because the view lifecycle is
        // not yet started, so no value is delivered before setupList assigns the lateinit adapter.
        observeData()
        setupList()
    }

}
