/*
 * Lists the owner's houses page by page in a pull-to-refresh RecyclerView. setupViewModel gets the
 * HouseListViewModel and forwards each list it publishes to the adapter. initViews then builds the
 * list, wires the back and add-house buttons, attaches the refresh and load-more handlers and
 * requests page 1. pageIndex is the only paging state: load-more advances it up to
 * viewModel.getPage(), and refresh puts it back to 1.
 */
package com.privebex.shisanyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.adapter.OwnerHouseAdapter;
import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.viewmodel.HouseListViewModel;
import com.privebex.shisanyi.util.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class OwnerHouseListActivity extends BaseActivity {
    private HouseListViewModel viewModel;
    private OwnerHouseAdapter listAdapter;
    private HashMap<Integer, View> viewCache;
    /**
     * 1-based number of the last page requested, shared by the initial load and both refresh
     * callbacks.
     */
    private int pageIndex = 1;

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void initViews() {
        ((TextView) findCachedViewById(ViewIds.layout_bar).findViewById(R.id.tv_title)).setText("房源");
        com.jakewharton.rxbinding3.view.RxView.clicks(findCachedViewById(ViewIds.layout_bar).findViewById(R.id.ll_back))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        OwnerHouseListActivity.this.goBack();
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL, so rows stack from top to bottom.
        layoutManager.setOrientation(1);
        ((RecyclerView) findCachedViewById(ViewIds.rv_list)).setLayoutManager(layoutManager);
        ((RecyclerView) findCachedViewById(ViewIds.rv_list)).setAdapter(listAdapter = new OwnerHouseAdapter());
        ((SmartRefreshLayout) findCachedViewById(ViewIds.sr_refresh)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Loads the next page, or stops when the last page is reached
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                // Example: with getPage() returning 3 and pageIndex at 3, the increment gives 4,
                // which is over the limit. It is rolled back to 3 and the footer shows no more
                // data. At 2 it would load page 3 instead.
                if (pageIndex > viewModel.getPage()) {
                    pageIndex--;
                    ((SmartRefreshLayout) findCachedViewById(ViewIds.sr_refresh)).finishLoadMoreWithNoMoreData();
                } else {
                    // The footer is closed right after the load is requested, without waiting for
                    // the new page to arrive.
                    viewModel.loadHouses(pageIndex);
                    ((SmartRefreshLayout) findCachedViewById(ViewIds.sr_refresh)).finishLoadMore();
                }
            }

            // Resets paging to the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The counter is reset and the first page reloaded, so the next load-more asks for
                // page 2.
                pageIndex = 1;
                viewModel.loadHouses(pageIndex);
                ((SmartRefreshLayout) findCachedViewById(ViewIds.sr_refresh)).finishRefresh();
            }
        });
        com.jakewharton.rxbinding3.view.RxView.clicks(findCachedViewById(ViewIds.ll_add_new))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        startActivity(new Intent(OwnerHouseListActivity.this, AddNewHouseActivity.class));
                    }
                });

        // Initial request for page 1, made after the listeners are attached so the list starts
        // filled.
        viewModel.loadHouses(pageIndex);
    }

    public void setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(HouseListViewModel.class);
        viewModel.getHouses().observe(this, new Observer<ArrayList<HouseData>>() {
            @Override
            public final void onChanged(ArrayList<HouseData> houses) {
                listAdapter.setHouses(houses);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_house_list);

        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.statusBarColor(R.color.white);
        bar.navigationBarDarkIcon(true);
        bar.navigationBarColor(R.color.white);
        bar.fitsSystemWindows(true);
        bar.init();
        // setupViewModel must run before initViews, which calls viewModel.loadHouses and reads
        // viewModel in the refresh handlers.
        setupViewModel();
        initViews();
    }
}
