/*
 * Lists orders in a paged, pull-to-refresh RecyclerView and lets the user select some before going
 * on to the invoice form. It shares the activity-scoped BillViewModel with BillApplyFragment. The
 * view model's order list LiveData fills the adapter, and the next button publishes the selection
 * and total and sets count to 1. A count of 0 from the form resets this screen and reloads page
 * one. The page field tracks the last requested page, and getPageIndex from the view model caps
 * it.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.adapter.BillOrderAdapter;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.viewmodel.BillViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class BillOrderListFragment extends Fragment {

  /**
   * 1-based number of the last page requested from the view model.
   */
  private int page = 1;
  /**
   * Created in setupList; getListAdapter throws if it is read before then.
   */
  private BillOrderAdapter listAdapter;
  private BillViewModel viewModel;
  private HashMap viewCache;

  /**
   * Sets up the list and loads the current page (1 on a new instance). It also wires load-more and
   * refresh on the refresh layout and the next button's click handling.
   */
  private final void setupList() {
    RecyclerView rv_list = (RecyclerView) this.findCachedViewById(ViewIds.rv_list);
    Intrinsics.checkNotNullExpressionValue(rv_list, "rv_list");
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
    // 1 is the vertical orientation.
    layoutManager.setOrientation(1);
    rv_list.setLayoutManager(layoutManager);
    rv_list = (RecyclerView)this.findCachedViewById(ViewIds.rv_list);
    Intrinsics.checkNotNullExpressionValue(rv_list, "rv_list");
    rv_list.setAdapter(listAdapter = new BillOrderAdapter());
    BillViewModel model = this.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }
    model.loadOrderList(page);
    SmartRefreshLayout smartRefresh = (SmartRefreshLayout)this.findCachedViewById(ViewIds.sr_refresh);
    smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // The page is increased first and rolled back if it passes the view model's page index.
        // Example: with a page index of 3, page 3 becomes 4, goes back to 3 and the footer shows
        // no more data; page 2 becomes 3 and page 3 is loaded.
        ++BillOrderListFragment.this.page;
        if (BillOrderListFragment.this.page > BillOrderListFragment.getViewModel(BillOrderListFragment.this).getPageIndex()) {
          --BillOrderListFragment.this.page;
          ((SmartRefreshLayout)BillOrderListFragment.this.findCachedViewById(ViewIds.sr_refresh)).finishLoadMoreWithNoMoreData();
        } else {
          BillOrderListFragment.getViewModel(BillOrderListFragment.this).loadOrderList(BillOrderListFragment.this.page);
          ((SmartRefreshLayout)BillOrderListFragment.this.findCachedViewById(ViewIds.sr_refresh)).finishLoadMore();
        }

      }

      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // A refresh always starts again from the first page.
        BillOrderListFragment.this.page = 1;
        BillOrderListFragment.getViewModel(BillOrderListFragment.this).loadOrderList(BillOrderListFragment.this.page);
        ((SmartRefreshLayout)BillOrderListFragment.this.findCachedViewById(ViewIds.sr_refresh)).finishRefresh();
      }
    });
    Button nextButton = (Button)this.findCachedViewById(ViewIds.btn_next);
    Intrinsics.checkNotNullExpressionValue(nextButton, "btn_next");
    // Only the first click in any 200 ms window is handled, so a double tap publishes the
    // selection once.
    Observable<Unit> clicks = RxView.clicks(nextButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
    if (clicks == null) {
      Intrinsics.throwNpe();
    }

    clicks.subscribe(new Consumer<Unit>() {
      @Override
      public final void accept(Unit it) {
        // With nothing selected, only a toast appears and no shared value is changed.
        if (BillOrderListFragment.getListAdapter(BillOrderListFragment.this).getSelectedOrderNums().size() == 0) {
          Context context = BillOrderListFragment.this.getContext();
          if (context != null) {
            Toast.makeText(context, (CharSequence)"您尚未选择订单", 0).show();
          }
        } else {
          // The selected order numbers go to the image list, the adapter's total price goes to the
          // type LiveData that the form shows as its total, and count 1 tells the form to clear
          // its fields.
          BillOrderListFragment.getViewModel(BillOrderListFragment.this).getImageListLiveData().setValue(BillOrderListFragment.getListAdapter(BillOrderListFragment.this).getSelectedOrderNums());
          BillOrderListFragment.getViewModel(BillOrderListFragment.this).getTypeLiveData().setValue(BillOrderListFragment.getListAdapter(BillOrderListFragment.this).getTotalPrice());
          BillOrderListFragment.getViewModel(BillOrderListFragment.this).getCountLiveData().setValue(1);
        }

      }
    });
  }

  /**
   * Registered before setupList creates the adapter. This works because LiveData only dispatches
   * once the view lifecycle is started, which is after onViewCreated returns.
   */
  private final void observeData() {
    BillViewModel model = this.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    model.getOrderListLiveData().observe(this.getViewLifecycleOwner(), new Observer<ArrayList<OrderData>>() {
      @Override
      public final void onChanged(ArrayList<OrderData> it) {
        // Each emitted list is handed to the adapter whole.
        BillOrderListFragment.getListAdapter(BillOrderListFragment.this).setOrderList(it);
      }
    });
    model = this.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    model.getCountLiveData().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
      @Override
      public final void onChanged(Integer it) {
        // The apply form posts 0 when starting over after a success. Selections and the total are
        // cleared before page 1 is reloaded, so no stale selection remains.
        if (it != null && it == 0) {
          BillOrderListFragment.this.page = 1;
          BillOrderListFragment.getListAdapter(BillOrderListFragment.this).setSelectedOrderNums(new ArrayList<String>());
          BillOrderListFragment.getListAdapter(BillOrderListFragment.this).setTotalPrice(0);
          BillOrderListFragment.getViewModel(BillOrderListFragment.this).loadOrderList(BillOrderListFragment.this.page);
        }

      }
    });
  }

  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View)this.viewCache.get(id);
    if (cached == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      cached = root.findViewById(id);
      this.viewCache.put(id, cached);
    }

    return cached;
  }

  public void clearFindViewByIdCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }

  public static final BillOrderAdapter getListAdapter(BillOrderListFragment fragment) {
    BillOrderAdapter adapter = fragment.listAdapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
    }

    return adapter;
  }

  /**
   * Static accessors for the private page counter.
   */
  public static final void setPage(BillOrderListFragment fragment, int page) {
    fragment.page = page;
  }

  public static final int getPage(BillOrderListFragment fragment) {
    return fragment.page;
  }

  public static final BillViewModel getViewModel(BillOrderListFragment fragment) {
    BillViewModel model = fragment.viewModel;
    if (model == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    return model;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    View view = inflater.inflate(R.layout.fragment_bill_order_list, container, false);
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      // This is the same activity-scoped instance that BillApplyFragment obtains, which lets the
      // two screens exchange values.
      ViewModel model = ViewModelProviders.of(activity).get(BillViewModel.class);
      Intrinsics.checkNotNullExpressionValue(model, "ViewModelProviders.of(ac…illViewModel::class.java)");
      this.viewModel = (BillViewModel)model;
      return view;
    } else {
      Intrinsics.throwNpe();
      return view;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearFindViewByIdCache();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // observeData runs first; see its comment for why that order works.
    this.observeData();
    this.setupList();
  }
}
