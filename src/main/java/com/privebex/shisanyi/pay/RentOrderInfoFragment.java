/*
 * Shows a rental order's details from the activity-shared PayViewModel and lets the user confirm
 * it. onCreateView inflates the layout and fetches the view model. onViewCreated then registers a
 * LiveData observer on the order, which refills every text field, the cover image and the payment
 * section each time a new OrderData arrives, and then wires the save button. Views are found
 * through a per-fragment id cache that fills lazily and is emptied in onDestroyView. The only
 * write back to the view model is setting status to 1 after a click, and only when an order number
 * is present.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.filter.FilterOptions;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.viewmodel.PayViewModel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class RentOrderInfoFragment extends Fragment {
    /**
     * Maps view ids to views found under getView(). It is created on the first lookup and cleared
     * when the view is destroyed, so a recreated view hierarchy never gets views from the old one.
     */
    private HashMap _$_findViewCache;
    /**
     * Assigned in onCreateView. Reading it before then through observeOrderData or the accessor
     * throws an uninitialized-property exception instead of returning null.
     */
    private PayViewModel viewModel;
    /**
     * Uses the default locale and time zone, and gives the date-only form for stay and withdraw
     * stamps. Both formats are only used inside the LiveData observer, which runs on the main
     * thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Must run after the view exists, because the button comes from the view cache and a null
     * button fails the not-null check.
     */
    private void setupSaveClick() {
        Button saveButton = (Button) this._$_findCachedViewById(ViewIds.btn_save_order);
        Intrinsics.checkExpressionValueIsNotNull(saveButton, "btn_save_order");
        // throttleFirst passes the first click and drops further clicks for the next 200 ms, so a
        // quick double tap sets the status only once.
        Observable<Unit> clicks = RxView.clicks(saveButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks == null) {
            Intrinsics.throwNpe();
        }

        clicks.subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit it) {
                // Reads the order number from the shared view model at click time, not at
                // subscription, so it reflects the latest value. A null or empty number only shows
                // the toast, and only while the fragment still has a context.
                if (TextUtils.isEmpty(RentOrderInfoFragment.access$getViewModel$p(RentOrderInfoFragment.this).getOrderNum().getValue())) {
                    Context context = RentOrderInfoFragment.this.getContext();
                    if (context != null) {
                        Toast.makeText(context, "无法获取订单信息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Status 1 is the only value this class writes; code observing status on the
                    // shared view model decides what follows.
                    RentOrderInfoFragment.access$getViewModel$p(RentOrderInfoFragment.this).getStatus().setValue(1);
                }

            }
        });
    }

    /**
     * Registers against getViewLifecycleOwner so updates stop when the view is destroyed. This
     * matters because the callback reads views through the cache, which returns null once there is
     * no view.
     */
    private final void observeOrderData() {
        PayViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        model.getOrder().observe(this.getViewLifecycleOwner(), new Observer<OrderData>() {
            @Override
            public final void onChanged(OrderData orderData) {
                // Glide.with on the ImageView scopes the load to that view's host. The value from
                // getMainPic is passed to load unchanged.
                RequestManager requestManager = Glide.with((ImageView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.iv_cover));
                Intrinsics.checkExpressionValueIsNotNull(orderData, "it");
                requestManager.load(orderData.getMainPic()).into((ImageView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.iv_cover));
                TextView textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_house_name);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_house_name");
                textView.setText(orderData.getHouseName());

                // Amounts are stored in cents; whole values are shown without decimals
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_price);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_price");
                // Worked example: 12300 cents gives 123.0, remainder 0, so integer division shows
                // "¥ 123" with no trailing ".0". 12350 gives "¥ 123.5", and 12345 gives "¥
                // 123.45".
                int cents = orderData.getRentPrice();
                double yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_unit);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_unit");
                // Unit 0 shows the per-day suffix "/日". Any other value, including unexpected
                // ones, shows the per-month suffix "/月".
                if (orderData.getUnit() == 0) {
                    textView.setText("/日");
                } else {
                    textView.setText("/月");
                }

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_deposit);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_deposit");
                // Deposit uses the same cents-to-yuan formatting, so 50000 shows as "¥ 500".
                cents = orderData.getDepositPrice();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_start_time);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_start_time");
                // Each stamp is cast to long and read by Date as milliseconds since the epoch,
                // then shown as yyyy/MM/dd in the device time zone.
                textView.setText(RentOrderInfoFragment.access$getDateFormat$p(RentOrderInfoFragment.this).format(new Date((long) orderData.getStayStamp())));
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_end_time);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_end_time");
                textView.setText(RentOrderInfoFragment.access$getDateFormat$p(RentOrderInfoFragment.this).format(new Date((long) orderData.getWithdrawStamp())));
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_name");
                textView.setText(orderData.getName());
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_id);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_id");
                textView.setText(orderData.getIdCard());
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_phone);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_phone");
                textView.setText(orderData.getPhone());
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_identifier);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_identifier");
                textView.setText(orderData.getIdentifier());

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_rent_cost);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_rent_cost");
                // Rent cost comes from getPrice, separate from the per-unit rent price above.
                // tv_total_cost and tv_total below both read getOrderPrice, so they always show
                // the same amount.
                cents = orderData.getPrice();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_total_cost);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_total_cost");
                cents = orderData.getOrderPrice();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_total);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_total");
                cents = orderData.getOrderPrice();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_favorable);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_favorable");
                // The coupon is prefixed with "-¥ " to show a deduction. A coupon value of 0 shows
                // "-¥ 0", and 1550 shows "-¥ 15.5".
                cents = orderData.getCouponValue();
                yuan = cents / 100.0;
                textView.setText("-¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_favorable_cost);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_favorable_cost");
                cents = orderData.getCouponValue();
                yuan = cents / 100.0;
                textView.setText("-¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_order_num);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_order_num");
                textView.setText("订单编号：" + orderData.getOrderNum());
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_order_create);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_order_create");
                // Creation time uses the full date-time format with seconds, after a fixed label.
                textView.setText("创建时间：" + RentOrderInfoFragment.access$getDateTimeFormat$p(RentOrderInfoFragment.this).format(new Date((long) orderData.getCreateStamp())));
                textView = (TextView) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_tag);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_tag");
                // The tag text is looked up in the room options map by house model. What a missing
                // key yields depends on that map.
                textView.setText(FilterOptions.getRoomOptions().get(orderData.getHouseModel()));

                LinearLayout payLayout;
                int visibility;
                // Pay state 0 sets 0, which is View.VISIBLE. Any other state sets 8, View.GONE,
                // which hides the pay section and frees its layout space.
                if (orderData.getPayState() == 0) {
                    payLayout = (LinearLayout) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.ll_pay);
                    Intrinsics.checkExpressionValueIsNotNull(payLayout, "ll_pay");
                    visibility = 0;
                } else {
                    payLayout = (LinearLayout) RentOrderInfoFragment.this._$_findCachedViewById(ViewIds.ll_pay);
                    Intrinsics.checkExpressionValueIsNotNull(payLayout, "ll_pay");
                    visibility = 8;
                }
                payLayout.setVisibility(visibility);
            }
        });
    }

    /**
     * Static accessors let the anonymous observer and consumer reach private fields. The date
     * formats are final, so these always return a value.
     */
    public static final SimpleDateFormat access$getDateFormat$p(RentOrderInfoFragment $this) {
        return $this.dateFormat;
    }

    public static final SimpleDateFormat access$getDateTimeFormat$p(RentOrderInfoFragment $this) {
        return $this.dateTimeFormat;
    }

    /**
     * Throws when viewModel is not yet assigned, that is, before onCreateView has run.
     */
    public static final PayViewModel access$getViewModel$p(RentOrderInfoFragment $this) {
        PayViewModel model = $this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return model;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Returns the cached view on a hit. On a miss it searches under getView() and returns null
     * without caching when the fragment has no view. A null from findViewById is stored, but a
     * stored null reads as a miss, so the search repeats next time.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_rent_order_info, container, false);
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        // Scoped to the activity, so every fragment of that activity gets the same PayViewModel,
        // with the same order and status. A null activity means the fragment is not attached, and
        // it fails with a NullPointerException.
        ViewModel model = ViewModelProviders.of(activity).get(PayViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(ac…nfoViewModel::class.java)");
        this.viewModel = (PayViewModel) model;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after super means the next view hierarchy starts with no entries,
        // since the fragment instance can outlive its view.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Both calls need viewModel from onCreateView and the view created just before. If the
        // order LiveData already holds a value, the observer receives it once the view lifecycle
        // becomes active.
        this.observeOrderData();
        this.setupSaveClick();
    }
}
