/*
 * Shows the user's collected houses in a paged vertical list with pull-to-refresh and load-more,
 * backed by a CollectionViewModel that belongs to the host activity. onCreateView obtains the view
 * model, and onViewCreated then attaches the list observer before initViews sets up the list,
 * click handlers and refresh listener and requests page 1. Each result from collectionList is
 * passed to the adapter. The page field tracks the last page requested and is kept within
 * collectionTotalPage. Tapping an item opens a detail screen chosen from houseSign and houseType,
 * and tapping the collect control calls toggleCollection.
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
import com.privebex.shisanyi.activity.BuyNewHouseInfoActivity
import com.privebex.shisanyi.activity.BuySecondHouseInfoActivity
import com.privebex.shisanyi.activity.CompanyHouseInfoActivity
import com.privebex.shisanyi.activity.HouseInfoActivity
import com.privebex.shisanyi.adapter.HouseCollectionAdapter
import com.privebex.shisanyi.viewmodel.CollectionViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class CollectHouseFragment: Fragment() {

    private lateinit var viewModel: CollectionViewModel
    private lateinit var listAdapter: HouseCollectionAdapter
    /**
     * One-based number of the last page requested; refresh resets it to 1, and load-more steps it
     * back when it would pass collectionTotalPage.
     */
    private var page: Int = 1

    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).run {
            LinearLayoutManager(this@CollectHouseFragment.context).run {
                orientation = LinearLayoutManager.VERTICAL
                layoutManager = this
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list).run {

            listAdapter = HouseCollectionAdapter()
            adapter = listAdapter
            // Each clicked view's tag holds its adapter position, so the handler reads that item
            // and passes both the position and its collectedId to toggleCollection.
            listAdapter.setCollectListener(View.OnClickListener {
                val data = listAdapter.getItem(it.tag as Int)
                viewModel.toggleCollection(it.tag as Int, data.collectedId)
            })
            listAdapter.setItemListener(View.OnClickListener {
                val data = listAdapter.getItem(it.tag as Int)
                // A houseSign of 1 always opens CompanyHouseInfoActivity, whatever the houseType.
                // Otherwise a houseType of 0, 1 or 2 selects the new, second-hand or general house
                // screen, and any other type returns without navigating.
                val intent = if (data.houseSign == 1) {
                    Intent(this@CollectHouseFragment.context, CompanyHouseInfoActivity::class.java)
                } else {
                    when(data.houseType) {
                        0 -> Intent(this@CollectHouseFragment.context, BuyNewHouseInfoActivity::class.java)
                        1 -> Intent(this@CollectHouseFragment.context, BuySecondHouseInfoActivity::class.java)
                        2 -> Intent(this@CollectHouseFragment.context, HouseInfoActivity::class.java)
                        else -> return@OnClickListener
                    }
                }
                // The detail screen receives the item's collectedId under the "id" extra.
                intent.putExtra("id", data.collectedId)
                startActivity(intent)
            })
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // For example, with page 3 and collectionTotalPage 3, page becomes 4, which
                    // exceeds the total, so it drops back to 3.
                    page += 1
                    // Past the last page: undo the increment and report no more data
                    if (page > viewModel.collectionTotalPage) {
                        page -= 1
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        viewModel.loadCollectionList(page)
                        // The spinner is stopped as soon as the request is issued, not when the
                        // data arrives.
                        requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    viewModel.loadCollectionList(page)
                    requireView().findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                }
            })
        }
        // Initial request for page 1, made only after the adapter and listeners exist.
        viewModel.loadCollectionList(page)
    }

    private fun observeViewModel() {
        viewModel.collectionList.observe(viewLifecycleOwner, Observer {
            listAdapter.setCollections(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_collect_house, container, false)
        // The view model is scoped to the activity, so every fragment of that activity that asks
        // for CollectionViewModel receives the same instance.
        val activity = activity ?: throw NullPointerException()
        viewModel = ViewModelProviders.of(activity).get(CollectionViewModel::class.java)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers values only once the view lifecycle is started, so the observer's use
        // of listAdapter runs after initViews has created it.
        observeViewModel()
        initViews()
    }
}
