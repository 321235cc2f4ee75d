/*
 * Shows a service order's details from the activity-shared PayViewModel and lets the user confirm
 * it. onCreateView inflates the generated binding and stores it together with the view model.
 * onViewCreated registers an observer that writes each OrderData into the binding's views, then
 * wires the save button. A click sets the shared status to 1 only when an order number exists.
 * Payment state also controls that button: it is shown and enabled for state 0, and made invisible
 * and disabled otherwise.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.databinding.FragmentNormalServiceOrderInfoBinding;
import com.privebex.shisanyi.viewmodel.PayViewModel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Service-order counterpart of the rental screen. It reads views through view binding and takes
 * its data from the activity-scoped PayViewModel.
 */
public final class ServiceOrderInfoFragment extends Fragment {
    private HashMap _$_findViewCache;
    /**
     * Assigned in onCreateView. The accessor and setupSaveClick throw an uninitialized-property
     * exception if it is read earlier.
     */
    private FragmentNormalServiceOrderInfoBinding binding;
    /**
     * Assigned in onCreateView from the activity-scoped provider, so it is the same instance other
     * fragments of the activity see.
     */
    private PayViewModel viewModel;
    /**
     * Date-only form for the service date, and full date-time form with seconds for the creation
     * time. Both use the device locale and time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat access$getDateFormat$p(ServiceOrderInfoFragment $this) {
        return $this.dateFormat;
    }

    /**
     * Lets the anonymous observer reach the private binding, throwing instead of returning null
     * before onCreateView.
     */
    public static final FragmentNormalServiceOrderInfoBinding access$getBinding$p(ServiceOrderInfoFragment $this) {
        FragmentNormalServiceOrderInfoBinding binding = $this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        return binding;
    }

    /**
     * Lets the click consumer reach the private view model, throwing before onCreateView has
     * assigned it.
     */
    public static final PayViewModel access$getViewModel$p(ServiceOrderInfoFragment $this) {
        PayViewModel model = $this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        return model;
    }

    /**
     * Reads the button straight from the binding, so it needs onCreateView to have run first.
     */
    private final void setupSaveClick() {
        FragmentNormalServiceOrderInfoBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }

        Button saveButton = binding.saveButton;
        Intrinsics.checkExpressionValueIsNotNull(saveButton, "mBinding.btnSaveOrder");
        // The first click passes, and further clicks within 200 ms are dropped, so a double tap
        // writes the status only once.
        Observable<Unit> clicks = RxView.clicks(saveButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks == null) {
            Intrinsics.throwNpe();
        }

        clicks.subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit it) {
                // A null or empty order number at click time only shows the toast, and only while
                // a context is available.
                if (TextUtils.isEmpty(ServiceOrderInfoFragment.access$getViewModel$p(ServiceOrderInfoFragment.this).getOrderNum().getValue())) {
                    Context context = ServiceOrderInfoFragment.this.getContext();
                    if (context != null) {
                        Toast.makeText(context, "无法获取订单信息", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Status is shared through PayViewModel. This class only writes it, and its
                    // observers decide what 1 means.
                    ServiceOrderInfoFragment.access$getViewModel$p(ServiceOrderInfoFragment.this).getStatus().setValue(1);
                }

            }
        });
    }

    public static final SimpleDateFormat access$getDateTimeFormat$p(ServiceOrderInfoFragment $this) {
        return $this.dateTimeFormat;
    }

    /**
     * Tied to the view lifecycle, so the callback stops when the view is destroyed and is
     * registered again on the next onViewCreated.
     */
    private final void observeOrderData() {
        PayViewModel model = this.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        model.getOrder().observe(getViewLifecycleOwner(), new Observer<OrderData>() {
            @Override
            public final void onChanged(OrderData it) {
                // Amounts are stored in cents; whole values are shown without decimals
                TextView textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).priceText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvPrice");
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // Worked example: 9900 cents gives 99.0, remainder 0, so it shows "¥ 99". 9950
                // shows "¥ 99.5".
                int cents = it.getServicePrice();
                double yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).countText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvCount");
                // The service count is shown as the plain number.
                textView.setText(String.valueOf(it.getServiceNum()));
                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).startDateText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvStartDate");
                textView.setText(ServiceOrderInfoFragment.access$getDateFormat$p(ServiceOrderInfoFragment.this).format(new Date((long) it.getServiceStamp())));
                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).startTimeText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvStartTime");
                // The moment value is shown with ":00" appended, so 14 becomes "14:00".
                textView.setText(it.getServiceMoment() + ":00");
                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).nameText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvName");
                // String.valueOf on an object turns a null value into the text "null" rather than
                // an empty field.
                textView.setText(String.valueOf(it.getMyAddName()));
                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).phoneText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvPhone");
                textView.setText(String.valueOf(it.getMyAddPhone()));
                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).addressText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvAddress");
                textView.setText(String.valueOf(it.getServiceAddress()));
                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).orderNumText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvOrderNum");
                textView.setText(String.valueOf(it.getOrderNum()));
                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).orderCreateText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvOrderCreate");
                // The creation time is shown without a label, formatted with seconds.
                textView.setText(ServiceOrderInfoFragment.access$getDateTimeFormat$p(ServiceOrderInfoFragment.this).format(new Date((long) it.getCreateStamp())));

                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).couponText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvCoupon");
                // Unlike the rental screen, the coupon is shown with "¥ " and no minus sign.
                // couponText and couponStrText both read getCouponValue, so they always match.
                cents = it.getCouponValue();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).couponStrText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvCouponStr");
                cents = it.getCouponValue();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).bottomCostText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvButtomCost");
                // The bottom cost reads getOrderPrice, while the service cost below reads
                // getPriceSum, so the two can differ.
                cents = it.getOrderPrice();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                textView = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).serviceCostText;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvServiceCost");
                cents = it.getPriceSum();
                yuan = cents / 100.0;
                textView.setText("¥ " + (yuan % 1 == 0.0 ? String.valueOf(cents / 100) : String.valueOf(yuan)));

                Button saveButton = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).saveButton;
                Intrinsics.checkExpressionValueIsNotNull(saveButton, "mBinding.btnSaveOrder");
                boolean enabled;
                // Pay state 0 makes the button visible and enabled. Any other state makes it
                // INVISIBLE, which keeps its layout space, and disables it as well.
                if (it.getPayState() == 0) {
                    saveButton = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).saveButton;
                    Intrinsics.checkExpressionValueIsNotNull(saveButton, "mBinding.btnSaveOrder");
                    enabled = true;
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton = ServiceOrderInfoFragment.access$getBinding$p(ServiceOrderInfoFragment.this).saveButton;
                    Intrinsics.checkExpressionValueIsNotNull(saveButton, "mBinding.btnSaveOrder");
                    enabled = false;
                    saveButton.setVisibility(View.INVISIBLE);
                }

                saveButton.setEnabled(enabled);
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned root to the
        // container.
        FragmentNormalServiceOrderInfoBinding binding = FragmentNormalServiceOrderInfoBinding.inflate(inflater, container, false);
        Intrinsics.checkExpressionValueIsNotNull(binding, "this");
        this.binding = binding;
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        // Scoped to the activity, so status written here reaches any observer of the same
        // PayViewModel. A null activity means the fragment is detached, and it fails with a
        // NullPointerException.
        ViewModel model = ViewModelProviders.of(activity).get(PayViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(ac…nfoViewModel::class.java)");
        this.viewModel = (PayViewModel) model;
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the id cache once the view is gone. The binding field is not reset here.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The observer is registered before the click wiring. Both depend on the binding and view
        // model set in onCreateView.
        this.observeOrderData();
        this.setupSaveClick();
    }
}
