/*
 * Shows a paged list of service detail records for the id passed in the launching intent, with
 * pull-to-refresh and load-more. onCreate styles the system bars, then calls initViewModel before
 * initView. initView writes the id into the view model, and the id observer answers by resetting
 * page to 1 and loading that page. Each list the view model posts replaces the adapter's data and,
 * when non-empty, updates the count text. The page field is the only paging state kept here, and
 * the refresh, load-more and id handlers all share it.
 */
package com.privebex.shisanyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.adapter.ServeDetailAdapter;
import com.privebex.shisanyi.data.ServeDetailData;
import com.privebex.shisanyi.viewmodel.ServeDetailViewModel;
import com.privebex.shisanyi.util.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ServeDetailActivity extends BaseActivity {
    /**
     * Lazily created map from view id to view, filled only by findCachedViewById.
     */
    private HashMap viewCache;
    private ServeDetailViewModel viewModel;
    private ServeDetailAdapter listAdapter;
    /**
     * Current page number: set to 1 on refresh and on each id change, and raised by one per
     * load-more; a load-more that would pass the view model's total page count is undone.
     */
    private int page = 1;

    /**
     * Returns the view for an id and calls findViewById only on the first request. A null result
     * is stored too, but get then yields null, so the lookup simply repeats on the next call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View v = (View)this.viewCache.get(i);
        if (v == null) {
            View found = this.findViewById(i);
            this.viewCache.put(i, found);
            v = found;
        }

        return v;
    }

    public void initView() {
        TextView titleView = this.findCachedViewById(ViewIds.layout_bar).findViewById(R.id.tv_title);
        titleView.setText("服务明细");

        View backView = this.findCachedViewById(ViewIds.layout_bar).findViewById(R.id.ll_back);
        // ignore repeated taps within 200 ms
        Observable backClicks = com.jakewharton.rxbinding3.view.RxView.clicks(backView).throttleFirst(200L, TimeUnit.MILLISECONDS);
        backClicks.subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                ServeDetailActivity.this.goBack();
            }
        });

        RecyclerView rv = (RecyclerView) this.findCachedViewById(ViewIds.rv_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Orientation 1 is LinearLayoutManager.VERTICAL, so rows stack top to bottom.
        lm.setOrientation(1);
        rv.setLayoutManager(lm);

        RecyclerView listView = (RecyclerView) this.findCachedViewById(ViewIds.rv_list);

        ServeDetailAdapter adapter = new ServeDetailAdapter();
        this.listAdapter = adapter;
        listView.setAdapter(adapter);

        // Needs viewModel, which is why onCreate runs initViewModel first; setting the id fires
        // the id observer, which loads page 1.
        this.viewModel.getServeId().setValue(this.getIntent().getStringExtra("id"));
        TextView tvCount = (TextView) this.findCachedViewById(ViewIds.tv_count);
        // Starts the count from the intent's surplus extra, 0 when absent; the list observer later
        // overwrites it with the last record's surplusNum.
        tvCount.setText(String.valueOf(this.getIntent().getIntExtra("surplus", 0)));


        ((SmartRefreshLayout) this.findCachedViewById(ViewIds.sr_refresh)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout){
                // Paging needs the id; without it the only result is a toast saying the order
                // number could not be obtained.
                if (ServeDetailActivity.this.viewModel.getServeId().getValue() != null) {
                    ServeDetailActivity.this.page++;
                    // Example: with 3 total pages and page at 3, the increment gives 4, which
                    // exceeds 3, so page goes back to 3 and the footer is marked as having no more
                    // data.
                    if (ServeDetailActivity.this.page > ServeDetailActivity.this.viewModel.getTotalPage()) {
                        // no further page: undo the increment
                        --ServeDetailActivity.this.page;
                        ((SmartRefreshLayout)ServeDetailActivity.this.findCachedViewById(ViewIds.sr_refresh)).finishLoadMoreWithNoMoreData();
                        return;
                    }

                    ServeDetailActivity.this.viewModel.loadServeDetails(ServeDetailActivity.this.page);
                } else {
                    Toast.makeText(ServeDetailActivity.this, "无法获取到订单号", Toast.LENGTH_SHORT).show();
                }
                // Ends the load-more indicator right after the request is issued or refused,
                // without waiting for the posted list.
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findCachedViewById(ViewIds.sr_refresh);
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (ServeDetailActivity.this.viewModel.getServeId().getValue() != null) {
                    ServeDetailActivity.this.page = 1;
                    ServeDetailActivity.this.viewModel.loadServeDetails(ServeDetailActivity.this.page);
                } else {
                    Toast.makeText(ServeDetailActivity.this, "无法获取到订单号", Toast.LENGTH_SHORT).show();
                }

                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findCachedViewById(ViewIds.sr_refresh);
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    public void initViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
        // and its LiveData survive configuration changes.
        ViewModel viewModel = ViewModelProviders.of(this).get(ServeDetailViewModel.class);
        this.viewModel = (ServeDetailViewModel) viewModel;
        this.viewModel.getServeDetails().observe(this, new Observer<ArrayList<ServeDetailData>>() {
            @Override
            public final void onChanged(ArrayList<ServeDetailData> detailsData) {
                // Relies on listAdapter, which initView assigns after this observer is registered.
                ServeDetailActivity.this.listAdapter.setData(detailsData);
                // An empty list leaves the count as it was; otherwise it shows the surplusNum of
                // the final element, e.g. records with surplus 5, 4, 3 display 3.
                if (detailsData.size() != 0) {
                    TextView tvCount = (TextView)ServeDetailActivity.this.findCachedViewById(ViewIds.tv_count);
                    tvCount.setText(String.valueOf(kotlin.collections.CollectionsKt.last(detailsData).getSurplusNum()));
                }

            }
        });
        this.viewModel.getServeId().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                // Each new id restarts paging from the first page instead of continuing the
                // previous id's page count.
                ServeDetailActivity.this.page = 1;
                ServeDetailActivity.this.viewModel.loadServeDetails(ServeDetailActivity.this.page);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_serve_detail);

        // White status and navigation bars with dark icons; fitsSystemWindows pads the content so
        // it does not sit under those bars.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.statusBarColor(R.color.white);
        bar.navigationBarDarkIcon(true);
        bar.navigationBarColor(R.color.white);
        bar.fitsSystemWindows(true);
        bar.init();

        this.initViewModel();
        this.initView();
    }
}
