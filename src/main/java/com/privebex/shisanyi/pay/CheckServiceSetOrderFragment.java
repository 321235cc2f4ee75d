/*
 * Builds the confirmation screen for ordering a service package. It renders the package and the
 * chosen address from the activity-scoped OrderViewModel2, and submits the order only once an
 * address exists. onCreateView obtains the view model, then onViewCreated attaches the LiveData
 * observers, wires the throttled clicks and calls loadAddress, so every later step assumes
 * viewModel is already set. Tapping the address row opens ServiceAddressActivity with request code
 * 1. onActivityResult turns its extras into an AddressData and puts it into the same address
 * LiveData that the observer renders and validateAndSubmit checks.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.activity.ServiceAddressActivity;
import com.privebex.shisanyi.filter.FilterOptions;
import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.ServePackageData;
import com.privebex.shisanyi.viewmodel.OrderViewModel2;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps no order data of its own: the package and address both live in OrderViewModel2, which is
 * shared with the host activity, so other fragments of that activity read and write the same
 * values.
 */
public final class CheckServiceSetOrderFragment extends Fragment {
    /**
     * Maps view ids to views of the current hierarchy. It is created on the first lookup and
     * emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;
    /**
     * Assigned only in onCreateView; every read before that throws an uninitialized-property
     * exception naming viewModel.
     */
    private OrderViewModel2 viewModel;

    /**
     * Guards submission: submitOrder runs only when the address LiveData holds a non-null value.
     * Otherwise a short toast asks the user to choose a service address and nothing is submitted.
     */
    private final void validateAndSubmit() {
        OrderViewModel2 orderViewModel2 = this.viewModel;
        if (orderViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        LiveData<AddressData> address2 = orderViewModel2.getAddress();
        Intrinsics.checkExpressionValueIsNotNull(address2, "viewModel.address");
        // getValue reads the latest value at once, so an address that loadAddress has not yet
        // delivered counts as missing.
        if (address2.getValue() == null) {
            Context context = getContext();
            // getContext is null when the fragment is detached; the toast is then skipped, but the
            // submission is still refused.
            if (context != null) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, "请选择服务地址", 0).show();
            }
            return;
        }
        OrderViewModel2 orderViewModel22 = this.viewModel;
        if (orderViewModel22 != null) {
            orderViewModel22.submitOrder();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * Must run after the view exists, because _$_findCachedViewById returns null without a view
     * and the not-null checks would then throw.
     */
    private final void bindClickListeners() {
        Button button = (Button) _$_findCachedViewById(ViewIds.btn_save_order);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_save_order");
        // clicks arriving within 200 ms of each other are ignored
        io.reactivex.Observable<Unit> saveClicks = com.jakewharton.rxbinding3.view.RxView.clicks(button).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (saveClicks == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Each click that passes the throttle calls validateAndSubmit, so a quick double tap
        // triggers at most one submission attempt.
        saveClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                CheckServiceSetOrderFragment.this.validateAndSubmit();
            }
        });
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(ViewIds.ll_address);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_address");
        io.reactivex.Observable<Unit> addressClicks = com.jakewharton.rxbinding3.view.RxView.clicks(linearLayout).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (addressClicks != null) {
            addressClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    // Request code 1 is the value onActivityResult matches to read the chosen
                    // address back.
                    CheckServiceSetOrderFragment.this.startActivityForResult(new Intent(CheckServiceSetOrderFragment.this.getContext(), ServiceAddressActivity.class), 1);
                }
            });
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Attaches both observers with the view lifecycle as owner. Each throws if viewModel is
     * unset.
     */
    private final void observeViewModel() {
        OrderViewModel2 orderViewModel2 = this.viewModel;
        if (orderViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Redraws cover, name, price, validity and total from each new package value; prices
        // arrive as integers in hundredths and are divided by 100 for display.
        orderViewModel2.getServicePackage().observe(getViewLifecycleOwner(), new Observer<ServePackageData>() {
            @Override
            public final void onChanged(ServePackageData servePackageData) {
                com.bumptech.glide.RequestManager imageRequests = com.bumptech.glide.Glide.with((ImageView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.iv_cover));
                Intrinsics.checkExpressionValueIsNotNull(servePackageData, "it");
                // Loads the package picture into the cover image.
                imageRequests.load(servePackageData.getPicture()).into((ImageView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.iv_cover));
                TextView textView = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_set_name);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_set_name");
                textView.setText(servePackageData.getPackageName());
                TextView textView2 = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_price);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_price");
                StringBuilder sb = new StringBuilder();
                sb.append("¥ ");
                int price = servePackageData.getPrice();
                // Example: price 1250 gives 12.5, which is not whole, so "¥ 12.5" is shown; price
                // 1200 gives 12.0, the remainder is 0, and the integer part 12 gives "¥ 12".
                double priceYuan = price / 100.0d;
                int priceWhole = price / 100;
                // whole amounts are shown without a decimal part
                sb.append(priceYuan % 1 == 0.0d ? String.valueOf(priceWhole) : String.valueOf(priceYuan));
                textView2.setText(sb.toString());
                // isType chooses the table that effectiveTime is looked up in: getLongLeaseMonths
                // when true, getShortLeaseMonths otherwise. The looked-up value goes between the
                // validity prefix and the months suffix.
                if (servePackageData.isType()) {
                    TextView textView3 = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_duration);
                    Intrinsics.checkExpressionValueIsNotNull(textView3, "tv_duration");
                    textView3.setText("有效期:" + FilterOptions.getLongLeaseMonths().get(servePackageData.getEffectiveTime()) + "个月");
                } else {
                    TextView textView4 = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_duration);
                    Intrinsics.checkExpressionValueIsNotNull(textView4, "tv_duration");
                    textView4.setText("有效期:" + FilterOptions.getShortLeaseMonths().get(servePackageData.getEffectiveTime()) + "个月");
                }
                TextView textView5 = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_total_cost);
                Intrinsics.checkExpressionValueIsNotNull(textView5, "tv_total_cost");
                StringBuilder sb2 = new StringBuilder();
                sb2.append("¥ ");
                // The total repeats the single package price, formatted by the same
                // whole-or-decimal rule as tv_price.
                int price2 = servePackageData.getPrice();
                double totalYuan = price2 / 100.0d;
                int totalWhole = price2 / 100;
                sb2.append(totalYuan % 1 == 0.0d ? String.valueOf(totalWhole) : String.valueOf(totalYuan));
                textView5.setText(sb2.toString());
            }
        });
        OrderViewModel2 orderViewModel22 = this.viewModel;
        if (orderViewModel22 != null) {
            // Each address value makes the address block visible (0 is View.VISIBLE) and fills in
            // name, phone and address text; until the first value arrives, the block keeps the
            // visibility set in the layout.
            orderViewModel22.getAddress().observe(getViewLifecycleOwner(), new Observer<AddressData>() {
                @Override
                public final void onChanged(AddressData addressData) {
                    LinearLayout linearLayout = (LinearLayout) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.ll_address_content);
                    Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_address_content");
                    linearLayout.setVisibility(0);
                    TextView textView = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_name);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "tv_name");
                    Intrinsics.checkExpressionValueIsNotNull(addressData, "it");
                    textView.setText(addressData.getName());
                    TextView textView2 = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_phone);
                    Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_phone");
                    textView2.setText(addressData.getPhone());
                    TextView textView3 = (TextView) CheckServiceSetOrderFragment.this._$_findCachedViewById(ViewIds.tv_address);
                    Intrinsics.checkExpressionValueIsNotNull(textView3, "tv_address");
                    textView3.setText(addressData.getAddress());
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
     * Emptied in onDestroyView, so a recreated view hierarchy never gets views from the destroyed
     * one.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // address picked in ServiceAddressActivity
        if (requestCode == 1 && resultCode == 2) {
            // The address is read back only for request 1 with result code 2; any other pair
            // leaves the current address unchanged.
            OrderViewModel2 orderViewModel2 = this.viewModel;
            if (orderViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            androidx.lifecycle.MutableLiveData<AddressData> address2 = orderViewModel2.getAddress();
            Intrinsics.checkExpressionValueIsNotNull(address2, "viewModel.address");
            // Builds a fresh AddressData from the result extras; a missing string extra becomes
            // null and a missing isDefault becomes false.
            AddressData addressData = new AddressData();
            // A matching result delivered without an Intent throws here before any field is set.
            if (intent == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            addressData.setId(intent.getStringExtra("id"));
            addressData.setName(intent.getStringExtra("name"));
            addressData.setPhone(intent.getStringExtra("phone"));
            addressData.setAddress(intent.getStringExtra("address"));
            addressData.setDefault(intent.getBooleanExtra("isDefault", false));
            addressData.setLocation(intent.getStringExtra("location"));
            addressData.setLocationName(intent.getStringExtra("locationName"));
            // setValue runs on the main thread. It notifies the address observer, which shows the
            // block, and it makes validateAndSubmit accept the order.
            address2.setValue(addressData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_check_service_set_order, viewGroup, false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Activity scope returns the same OrderViewModel2 instance to every fragment of this
            // activity, which is where the package value comes from.
            ViewModel provided = ViewModelProviders.of(activity).get(OrderViewModel2.class);
            Intrinsics.checkExpressionValueIsNotNull(provided, "ViewModelProviders.of(ac…derViewModel::class.java)");
            this.viewModel = (OrderViewModel2) provided;
            return inflate;
        }
        // With no host activity the fragment is not attached, and this throws.
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // Observers are attached before loadAddress so its result reaches the address observer;
        // both rely on viewModel from onCreateView and on the view lifecycle owner, which exists
        // only after onCreateView has returned a view.
        observeViewModel();
        bindClickListeners();
        OrderViewModel2 orderViewModel2 = this.viewModel;
        if (orderViewModel2 != null) {
            orderViewModel2.loadAddress();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }
}
