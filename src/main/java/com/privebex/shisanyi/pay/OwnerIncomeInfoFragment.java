/*
 * Shows an owner's total income and a paged list of income records, both fed by an IncomeViewModel
 * taken from the host activity's scope in onCreateView. onViewCreated registers LiveData observers
 * on the view lifecycle, then wires the list, the withdraw button and the pull-to-refresh and
 * load-more listener. onStart and onRefresh reset the local page cursor to 1 and request the
 * total, while onLoadMore advances the cursor only while it stays within the view model's page
 * count. Views are found through getCachedView, whose map is emptied in onDestroyView so a
 * recreated view gets fresh lookups.
 */
package com.privebex.shisanyi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.activity.OwnerWithdrawActivity;
import com.privebex.shisanyi.adapter.IncomeAdapter;
import com.privebex.shisanyi.data.IncomeData;
import com.privebex.shisanyi.viewmodel.IncomeViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

@kotlin.Metadata
public final class OwnerIncomeInfoFragment extends Fragment {
    /**
     * Created in initViews. The incomes observer registered earlier in observeData only fires once
     * the view lifecycle is started, and by then this is set.
     */
    private IncomeAdapter listAdapter;
    /**
     * Scoped to the host activity, so it outlives this fragment's view and is the same instance
     * any ViewModelProviders.of(activity) lookup for this class returns.
     */
    private IncomeViewModel viewModel;
    private HashMap _$_findViewCache;
    /**
     * 1-based index of the last list page requested. onLoadMore moves it forward, and onStart and
     * onRefresh put it back to 1.
     */
    private int page = 1;

    private final void initViews() {
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(R.id.rv_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_list");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        this.listAdapter = new IncomeAdapter();
        recyclerView.setAdapter(this.listAdapter);
        Button button = (Button) this.getCachedView(R.id.btn_with_draw);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_with_draw");
        // throttleFirst lets the first click through and drops any others for 200 ms. Taps at 0
        // and 150 ms open one withdraw screen, while a tap at 250 ms opens another.
        io.reactivex.Observable clicks = com.jakewharton.rxbinding3.view.RxView.clicks(button).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        clicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit it) {
                OwnerIncomeInfoFragment.this.startActivity(new Intent(OwnerIncomeInfoFragment.this.getContext(), OwnerWithdrawActivity.class));
            }
        });
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.getCachedView(R.id.sr_refresh);
        com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener listener = new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
                OwnerIncomeInfoFragment fragment = OwnerIncomeInfoFragment.this;
                // Advances the cursor first, then rolls it back if it passes viewModel.getPage().
                // With page 2 and getPage() 2 it becomes 3, is restored to 2 and the footer shows
                // no more data; with getPage() 3, page 3 is requested.
                fragment.page += 1;
                if (OwnerIncomeInfoFragment.this.page > OwnerIncomeInfoFragment.this.viewModel.getPage()) {
                    fragment = OwnerIncomeInfoFragment.this;
                    fragment.page += -1;
                    ((SmartRefreshLayout) OwnerIncomeInfoFragment.this.getCachedView(R.id.sr_refresh)).finishLoadMoreWithNoMoreData();
                } else {
                    // The load is only started here. Load-more is finished at once, and the new
                    // rows arrive later through the incomes observer.
                    OwnerIncomeInfoFragment.this.viewModel.loadIncomes(OwnerIncomeInfoFragment.this.page);
                    ((SmartRefreshLayout) OwnerIncomeInfoFragment.this.getCachedView(R.id.sr_refresh)).finishLoadMore();
                }

            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
                // Resets paging to 1; loadTotalIncome reloads the total income and the first page.
                OwnerIncomeInfoFragment.this.page = 1;
                OwnerIncomeInfoFragment.this.viewModel.loadTotalIncome();
                ((SmartRefreshLayout) OwnerIncomeInfoFragment.this.getCachedView(R.id.sr_refresh)).finishRefresh();
            }
        };
        smartRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    private final void observeData() {
        IncomeViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        } else {
            model.getTotalIncome().observe(this.getViewLifecycleOwner(), new androidx.lifecycle.Observer<Integer>() {
                @Override
                public final void onChanged(final Integer it) {
                    View totalView = OwnerIncomeInfoFragment.this.getCachedView(R.id.tv_total);
                    Intrinsics.checkExpressionValueIsNotNull(totalView, "tv_total");
                    int total = it;
                    // it is a value in hundredths. For example, 12345 gives 123.45 and is shown as
                    // "123.45", while 12300 gives 123.0, leaves no remainder and is shown through
                    // integer division as "123".
                    double amount = total / 100.0;
                    // A whole amount is shown without a fraction
                    ((TextView) totalView).setText(amount % 1 == 0.0 ? String.valueOf(total / 100) : String.valueOf(amount));
                }
            });
            model.getIncomes().observe(this.getViewLifecycleOwner(), new androidx.lifecycle.Observer<ArrayList<IncomeData>>() {
                @Override
                public final void onChanged(ArrayList<IncomeData> it) {
                    OwnerIncomeInfoFragment.this.listAdapter.setIncomes(it);
                }
            });
        }
    }

    // Looks a view up by id once and keeps it until the view is destroyed
    public View getCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        // A null entry means either no lookup yet or an id missing from the layout; either way the
        // root is searched again.
        if (view == null) {
            View root = getView();
            // Before onCreateView has returned, or after the view is destroyed, there is no root,
            // so null is returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap cache = _$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_owner_income_info, container, false);
        // The fragment must be attached when its view is created; a missing activity fails here
        // with a NullPointerException.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        androidx.lifecycle.ViewModel model = androidx.lifecycle.ViewModelProviders.of(activity).get(IncomeViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(ac…omeViewModel::class.java)");
        this.viewModel = (IncomeViewModel) model;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied after super.onDestroyView so views of the old hierarchy are not handed out if
        // the fragment later gets a new view.
        this.clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, such as after an activity that
        // covered it closes, so paging restarts and the total is fetched anew.
        this.page = 1;
        IncomeViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        } else {
            model.loadTotalIncome();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.observeData();
        this.initViews();
    }
}
