/*
 * Shows house-cleaning services as a list of sort options next to a three-column grid, with
 * pull-to-refresh and load-more, all driven by a HomeViewModel that belongs to the host activity.
 * onViewCreated attaches the observers, sets up the views, and then calls loadQueryOptions. The
 * options that arrive fill the sort list and set sortType to the first option. Every sortType
 * change resets page to 1 and calls loadServices, whose results reach the grid through services.
 * Tapping a sort option also writes sortType, so the same observer reloads the grid, while refresh
 * and load-more reuse the current sortType.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privebex.shisanyi.R
import com.privebex.shisanyi.activity.DailyServiceInfoActivity
import com.privebex.shisanyi.activity.NormalCleanServiceActivity
import com.privebex.shisanyi.activity.ServiceSetInfoActivity
import com.privebex.shisanyi.adapter.ServiceAdapter
import com.privebex.shisanyi.adapter.ServiceSortAdapter
import com.privebex.shisanyi.viewmodel.HomeViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class HouseCleanFragment: Fragment() {
    private lateinit var viewModel: HomeViewModel
    private lateinit var sortAdapter: ServiceSortAdapter
    private lateinit var listAdapter: ServiceAdapter

    /**
     * One-based page within the current sort type; reset to 1 by the sortType observer and by
     * refresh, and kept within totalServicePage by load-more.
     */
    private var page: Int = 1

    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rv_index).run {
            LinearLayoutManager(this@HouseCleanFragment.context).run {
                orientation = LinearLayoutManager.VERTICAL
                layoutManager = this
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_index).run {
            sortAdapter = ServiceSortAdapter(this@HouseCleanFragment.context!!)
            adapter = sortAdapter
            // The tag holds the option's position. Selecting it marks the option and publishes its
            // value as sortType, which the sortType observer turns into a page-1 reload.
            sortAdapter.setOnItemClickListener(View.OnClickListener {
                sortAdapter.selectedPosition = it.tag as Int
                viewModel.sortType.value = sortAdapter.getItemValue(it.tag as Int)
            })
        }
        requireView().findViewById<RecyclerView>(R.id.rv_content).run {

            // Three spans, so services are laid out three per row.
            layoutManager = GridLayoutManager(this@HouseCleanFragment.context, 3)
            listAdapter = ServiceAdapter(this@HouseCleanFragment.context!!)
            adapter = listAdapter

            listAdapter.setItemListener(View.OnClickListener {
                val data = listAdapter.getItem(it.tag as Int)
                // A serviceType of 0, 1 or 2 opens the daily-service, service-set or normal-clean
                // detail screen, with the service id under "id"; any other type is ignored.
                val intent = when(data.serviceType) {
                    0 -> Intent(this@HouseCleanFragment.context, DailyServiceInfoActivity::class.java)
                    1 -> Intent(this@HouseCleanFragment.context, ServiceSetInfoActivity::class.java)
                    2 -> Intent(this@HouseCleanFragment.context, NormalCleanServiceActivity::class.java)
                    else -> return@OnClickListener
                }
                intent.putExtra("id", data.id)
                startActivity(intent)
            })
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // For example, with totalServicePage 2 and page 2, page becomes 3, which
                    // exceeds the total, so it returns to 2 and nothing is requested.
                    page += 1
                    // Past the last page: undo the increment and load nothing
                    if (page > viewModel.totalServicePage)
                        page -= 1
                    else {
                        if (viewModel.sortType.value != null) {
                            viewModel.loadServices(viewModel.sortType.value!!, page)
                        }
                    }
                    // Called on every path, so the footer stops even when no request was made.
                    refreshLayout.finishLoadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // With no sort type known yet, nothing is reloaded and page is left as it is,
                    // but the refresh indicator is still closed.
                    if(viewModel.sortType.value != null) {
                        page = 1
                        viewModel.loadServices(viewModel.sortType.value!!, page)
                    }
                    refreshLayout.finishRefresh()
                }
            })
        }
    }

    private fun observeViewModel() {
        viewModel.queryOptions.observe(viewLifecycleOwner, Observer {
            val options = it
            sortAdapter.setItems(options)
            // A null or empty options list leaves sortType unchanged.
            if(options != null && options.size != 0) {
                // The first option becomes the selected sort type
                viewModel.sortType.value = if (options[0].value?.isEmpty() == true) "" else options[0].value
            }
        })
        // LiveData dispatches every assignment, even one that repeats the current value, so each
        // tap or new options list restarts from page 1.
        viewModel.sortType.observe(viewLifecycleOwner, Observer {
            val name = it
            page = 1
            viewModel.loadServices(name, page)
        })
        // Each services result goes to the grid adapter.
        viewModel.services.observe(viewLifecycleOwner, Observer {
            listAdapter.setServices(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_houseclean, container, false)
        val activity = activity ?: throw NullPointerException()
        // Scoped to the activity, so any fragment of that activity that asks for HomeViewModel
        // shares this instance.
        viewModel = ViewModelProviders.of(activity).get(HomeViewModel::class.java)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        initViews()
        // Called last so that the observers and adapters already exist when the chain from options
        // to sortType to services starts.
        viewModel.loadQueryOptions()
    }

}
