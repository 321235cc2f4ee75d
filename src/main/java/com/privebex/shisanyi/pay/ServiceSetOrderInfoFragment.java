/*
 * Binds an order-detail screen to PayViewModel. onCreateView fetches the activity-scoped view
 * model, and onViewCreated then attaches one OrderData observer followed by the save-button click
 * stream. The observer redraws all fields from each OrderData value and shows or hides the pay row
 * according to payState. A throttled save click checks that orderNum holds text and then publishes
 * status 1 on the shared view model, where any status observer sees it. Views come from an id
 * cache that onDestroyView clears.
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

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.filter.FilterOptions;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.viewmodel.PayViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows an existing order taken from the activity-scoped PayViewModel: cover, name, price,
 * number, creation time, validity, payer contact and address. A pay row appears only while the
 * order is unpaid.
 */
public final class ServiceSetOrderInfoFragment extends Fragment {
    /**
     * Maps view ids to views of the current hierarchy; created on the first lookup and emptied in
     * onDestroyView.
     */
    private HashMap _$_findViewCache;
    /**
     * Assigned only in onCreateView; reads through access$getViewModel$p throw while it is unset.
     */
    private PayViewModel viewModel;
    /**
     * Formats createStamp as year-month-day with 24-hour time to the second, using the device
     * default time zone and locale. Only the observer uses it, on the main thread.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Lets the click consumer reach viewModel; throws an uninitialized-property exception naming
     * viewModel when onCreateView has not set it.
     */
    public static final PayViewModel access$getViewModel$p(ServiceSetOrderInfoFragment serviceSetOrderInfoFragment) {
        PayViewModel payViewModel2 = serviceSetOrderInfoFragment.viewModel;
        if (payViewModel2 != null) {
            return payViewModel2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Runs from onViewCreated after observeOrderData, once the button exists in the view.
     */
    private final void bindSaveButton() {
        Button button = (Button) _$_findCachedViewById(ViewIds.btn_save_order);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_save_order");
        // clicks arriving within 200 ms of each other are ignored
        io.reactivex.Observable<Unit> saveClicks = com.jakewharton.rxbinding3.view.RxView.clicks(button).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (saveClicks == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        saveClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                // TextUtils.isEmpty is true for a null or zero-length orderNum, so an order that
                // has not loaded yet shows a toast instead of changing status.
                if (TextUtils.isEmpty((CharSequence) ServiceSetOrderInfoFragment.access$getViewModel$p(ServiceSetOrderInfoFragment.this).getOrderNum().getValue())) {
                    Context context = ServiceSetOrderInfoFragment.this.getContext();
                    if (context != null) {
                        Toast.makeText(context, "无法获取订单信息", 0).show();
                    }
                } else {
                    // Click events arrive on the main thread, so setValue is allowed here; every
                    // observer of status receives 1, and a repeated click sets it again.
                    ServiceSetOrderInfoFragment.access$getViewModel$p(ServiceSetOrderInfoFragment.this).getStatus().setValue(Integer.valueOf(1));
                }
            }
        });
    }

    /**
     * Re-renders every field on each OrderData change. The view lifecycle is the owner, so
     * updates stop when the view is destroyed.
     */
    private final void observeOrderData() {
        PayViewModel payViewModel2 = this.viewModel;
        if (payViewModel2 != null) {
            payViewModel2.getOrder().observe(getViewLifecycleOwner(), new Observer<OrderData>() {
                @Override
                public final void onChanged(OrderData orderData) {
                    com.bumptech.glide.RequestManager imageRequests = com.bumptech.glide.Glide.with((ImageView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.iv_cover));
                    Intrinsics.checkExpressionValueIsNotNull(orderData, "it");
                    // Loads the order picture into the cover image.
                    imageRequests.load(orderData.getPicture()).into((ImageView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.iv_cover));
                    TextView textView = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_set_name);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "tv_set_name");
                    textView.setText(orderData.getServiceName());
                    TextView textView2 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_price);
                    Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_price");
                    StringBuilder sb = new StringBuilder();
                    sb.append("¥ ");
                    int orderPrice = orderData.getOrderPrice();
                    // Example: orderPrice 9999 gives 99.99, shown as "¥ 99.99"; orderPrice 5000
                    // gives 50.0, the remainder is 0, and the integer 50 gives "¥ 50".
                    double priceYuan = orderPrice / 100.0d;
                    int priceWhole = orderPrice / 100;
                    // whole amounts are shown without a decimal part
                    sb.append(priceYuan % 1 == 0.0d ? String.valueOf(priceWhole) : String.valueOf(priceYuan));
                    textView2.setText(sb.toString());
                    TextView textView3 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_total);
                    Intrinsics.checkExpressionValueIsNotNull(textView3, "tv_total");
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("¥ ");
                    // The total repeats the single order price, formatted by the same
                    // whole-or-decimal rule as tv_price.
                    int orderPrice2 = orderData.getOrderPrice();
                    double totalYuan = orderPrice2 / 100.0d;
                    int totalWhole = orderPrice2 / 100;
                    sb2.append(totalYuan % 1 == 0.0d ? String.valueOf(totalWhole) : String.valueOf(totalYuan));
                    textView3.setText(sb2.toString());
                    TextView textView4 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_order_num);
                    Intrinsics.checkExpressionValueIsNotNull(textView4, "tv_order_num");
                    textView4.setText(orderData.getOrderNum());
                    TextView textView5 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_order_create);
                    Intrinsics.checkExpressionValueIsNotNull(textView5, "tv_order_create");
                    // Date takes epoch milliseconds, so createStamp is read as milliseconds.
                    textView5.setText(ServiceSetOrderInfoFragment.this.dateFormat.format(new Date(orderData.getCreateStamp())));
                    // isPackageType chooses the table that effectiveTime is looked up in:
                    // getLongLeaseMonths when true, getShortLeaseMonths otherwise.
                    if (orderData.isPackageType()) {
                        TextView textView6 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_duration);
                        Intrinsics.checkExpressionValueIsNotNull(textView6, "tv_duration");
                        textView6.setText("有效期:" + FilterOptions.getLongLeaseMonths().get(orderData.getEffectiveTime()) + "个月");
                    } else {
                        TextView textView7 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_duration);
                        Intrinsics.checkExpressionValueIsNotNull(textView7, "tv_duration");
                        textView7.setText("有效期:" + FilterOptions.getShortLeaseMonths().get(orderData.getEffectiveTime()) + "个月");
                    }
                    // payState 0 shows the pay row (0 is View.VISIBLE); any other value hides it
                    // and frees its space (8 is View.GONE), so both branches reset the row on
                    // every update.
                    if (orderData.getPayState() == 0) {
                        LinearLayout linearLayout = (LinearLayout) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.ll_pay);
                        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_pay");
                        linearLayout.setVisibility(0);
                    } else {
                        LinearLayout linearLayout2 = (LinearLayout) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.ll_pay);
                        Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "ll_pay");
                        linearLayout2.setVisibility(8);
                    }
                    // Contact name, phone and service address come straight from the order; null
                    // values show empty text.
                    TextView textView8 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_name);
                    Intrinsics.checkExpressionValueIsNotNull(textView8, "tv_name");
                    textView8.setText(orderData.getMyAddName());
                    TextView textView9 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_phone);
                    Intrinsics.checkExpressionValueIsNotNull(textView9, "tv_phone");
                    textView9.setText(orderData.getMyAddPhone());
                    TextView textView10 = (TextView) ServiceSetOrderInfoFragment.this._$_findCachedViewById(ViewIds.tv_address);
                    Intrinsics.checkExpressionValueIsNotNull(textView10, "tv_address");
                    textView10.setText(orderData.getServiceAddress());
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * Returns the cached view for id, or finds it under getView and stores it. It returns null
     * without caching when no view exists; a lookup that finds nothing is stored as null and tried
     * again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Emptied in onDestroyView, so a recreated hierarchy never receives views from the destroyed
     * one.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_service_set_order_info, viewGroup, false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity, so this fragment shares PayViewModel with others in the
            // same activity. Throws if the fragment is not attached.
            ViewModel provided = ViewModelProviders.of(activity).get(PayViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(provided, "ViewModelProviders.of(ac…nfoViewModel::class.java)");
            this.viewModel = (PayViewModel) provided;
            return inflate;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, cached views would outlive their hierarchy and a later lookup would return
        // detached views.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // The observer goes first so the order is already rendered when the button becomes active;
        // both need viewModel from onCreateView.
        observeOrderData();
        bindSaveButton();
    }
}
