/*
 * Displays one order from an activity-scoped PayViewModel and lets the user confirm it.
 * onCreateView inflates the layout and fetches the model, which onViewCreated then needs to
 * register two bindings. One binding observes the order and refills every text view whenever a new
 * OrderData arrives. The other turns throttled clicks on the save button into writing status 1 on
 * the model. Views are found through an id-keyed cache that lives only as long as one view
 * hierarchy.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.viewmodel.PayViewModel;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Shows the details of a daily service order.
 */
public final class OrderInfoFragment extends Fragment {

    /**
     * Maps a view id, autoboxed to Integer, to the View found for it. It is created lazily and
     * emptied in onDestroyView so a recreated view hierarchy never gets views from the old one.
     */
    private HashMap cachedViews;

    /**
     * Used for the creation time and for the service time of orders that are not ranges. Both
     * formatters use the device's default time zone and locale.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Assigned in onCreateView, so it is null until then; both bind methods dereference it and
     * must run later.
     */
    private PayViewModel orderViewModel;

    private final void bindSaveButton() {
        Button button = (Button) this.findCachedView(ViewIds.btn_save_order);
        // throttleFirst keeps the first click and drops further clicks for 200 ms after it, so a
        // double tap writes status only once.
        Observable observable = com.jakewharton.rxbinding3.view.RxView.clicks(button).throttleFirst(200L, TimeUnit.MILLISECONDS);
        observable.subscribe(new Consumer<Unit>() {
            @Override
            public final void accept(Unit it) {
                // A null or empty order number counts as missing. The toast is skipped when the
                // fragment has no context.
                if (TextUtils.isEmpty((CharSequence) OrderInfoFragment.this.orderViewModel.getOrderNum().getValue())) {
                    Context context = OrderInfoFragment.this.getContext();
                    if (context != null) {
                        Toast.makeText(context, "无法获取订单信息", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Because the model is shared across the activity, this status change reaches
                    // anything observing it there.
                    OrderInfoFragment.this.orderViewModel.getStatus().setValue(1);
                }
            }
        });

    }

    private final void bindOrderDetails() {
        PayViewModel viewModel = this.orderViewModel;

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and a
        // new one is added for each new view. LiveData also delivers the current order as soon as
        // the view starts.
        viewModel.getOrder().observe(this.getViewLifecycleOwner(), new Observer<OrderData>() {
            @Override
            public final void onChanged(OrderData it) {
                TextView durationView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_duration);
                StringBuilder durationText = new StringBuilder();
                durationView.setText(durationText.append(it.getServiceTime()).append("小时").toString());
                TextView time;
                SimpleDateFormat format;
                Date date;
                // For a range, the date row and divider are shown, tv_time gets an hour span, and
                // tv_service_date gets the day. For example, a start of 9 and an end of 12 show
                // "9:00 - 12:00". Otherwise the row is hidden and tv_time gets the full date and
                // time.
                if (it.isRange()) {
                    LinearLayout ll = (LinearLayout) OrderInfoFragment.this.findCachedView(ViewIds.ll_date);
                    ll.setVisibility(View.VISIBLE);
                    View view = OrderInfoFragment.this.findCachedView(ViewIds.view_date);
                    view.setVisibility(View.VISIBLE);
                    TextView timeView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_time);
                    timeView.setText(it.getStartTime() + ":00 - " + it.getEndTime() + ":00");
                    timeView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_service_date);
                    format = OrderInfoFragment.this.dateFormat;
                    // Date reads the service stamp as milliseconds since the epoch.
                    date = new Date(it.getServiceStamp());
                    time = timeView;
                } else {
                    LinearLayout ll = (LinearLayout) OrderInfoFragment.this.findCachedView(ViewIds.ll_date);
                    ll.setVisibility(View.GONE);
                    View view = OrderInfoFragment.this.findCachedView(ViewIds.view_date);
                    view.setVisibility(View.GONE);
                    time = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_time);
                    format = OrderInfoFragment.this.dateTimeFormat;
                    date = new Date(it.getServiceStamp());
                }

                // time and format were picked by the branch above, so exactly one of
                // tv_service_date or tv_time receives the formatted stamp here.
                time.setText(format.format(date));
                TextView textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_name);
                textView.setText(it.getMyAddName());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_phone);
                textView.setText(it.getMyAddPhone());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_address);
                // The province and city text is fixed; only the location and street parts come
                // from the order.
                textView.setText("江苏省 太仓市 " + it.getMyAddLocation() + " " + it.getMyAddress());
                // Amounts are in cents; whole amounts are shown without decimals.
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_coupon);
                StringBuilder builder = new StringBuilder().append("-¥ ");
                int value = it.getCouponValue();
                double doubleValue = (double) value;
                double round = doubleValue / 100.0D;
                // If the value is a whole number of units, integer division drops the ".0". For
                // example, 1500 gives "15", while 1550 gives "15.5" and 1505 gives "15.05". A
                // negative value such as -250 gives "-2.5".
                String string = doubleValue / 100.0D % 1 == 0.0D ? String.valueOf(value / 100) : String.valueOf(round);
                textView.setText(builder.append(string).toString());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_coupon_str);
                builder = new StringBuilder().append("-¥ ");
                value = it.getCouponValue();
                doubleValue = (double) value;
                round = doubleValue / 100.0D;
                // The same coupon amount is written to a second view with the same formatting.
                string = doubleValue / 100.0D % 1 == 0.0D ? String.valueOf(value / 100) : String.valueOf(round);
                textView.setText(builder.append(string).toString());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_price);
                builder = new StringBuilder().append("¥ ");
                value = it.getPriceSum();
                doubleValue = (double) value;
                round = doubleValue / 100.0D;
                // The price sum uses the same cents-to-text rule, with no minus sign.
                string = doubleValue / 100.0D % 1 == 0.0D ? String.valueOf(value / 100) : String.valueOf(round);
                textView.setText(builder.append(string).toString());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_total);
                builder = new StringBuilder().append("¥ ");
                value = it.getOrderPrice();
                doubleValue = (double) value;
                round = doubleValue / 100.0D;
                string = doubleValue / 100.0D % 1 == 0.0D ? String.valueOf(value / 100) : String.valueOf(round);
                textView.setText(builder.append(string).toString());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_total_cost);
                builder = new StringBuilder().append("¥ ");
                value = it.getOrderPrice();
                doubleValue = (double) value;
                round = doubleValue / 100.0D;
                // tv_total_cost repeats the order price already shown in tv_total.
                string = doubleValue / 100.0D % 1 == 0.0D ? String.valueOf(value / 100) : String.valueOf(round);
                textView.setText(builder.append(string).toString());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_order_num);
                textView.setText(it.getOrderNum());
                textView = (TextView) OrderInfoFragment.this.findCachedView(ViewIds.tv_order_create);
                // The creation stamp always uses the full date-time format, whatever the order
                // type.
                textView.setText(OrderInfoFragment.this.dateTimeFormat.format(new Date(it.getCreateStamp())));
                // Only a pay state of 0 shows the payment row; any other value hides it.
                if (it.getPayState() == 0) {
                    LinearLayout ll = (LinearLayout) OrderInfoFragment.this.findCachedView(ViewIds.ll_pay);
                    ll.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout ll = (LinearLayout) OrderInfoFragment.this.findCachedView(ViewIds.ll_pay);
                    ll.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Looks up a view of this fragment by id and caches it.
     */
    public View findCachedView(int id) {
        // On a miss, the lookup runs against the current root view. If no root exists yet, null is
        // returned and nothing is cached, so a later call retries. A cached null from findViewById
        // is also looked up again on the next call.
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            view = this.getView();
            if (view != null) {
                view = view.findViewById(id);
                this.cachedViews.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    /**
     * Only the entries are dropped; the map itself is reused by the next view.
     */
    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_daily_service_order_info, container, false);
        FragmentActivity activity = this.getActivity();

        // The model is scoped to the host activity, so the same instance and data are shared with
        // anything else in that activity that asks for PayViewModel.
        ViewModel model = ViewModelProviders.of(activity).get(PayViewModel.class);
        this.orderViewModel = (PayViewModel) model;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after the view is torn down, so lookups for the next view start from an empty
        // cache.
        this.clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView already returns the new root here, so findCachedView works. orderViewModel was
        // set in onCreateView, which both bindings require.
        this.bindOrderDetails();
        this.bindSaveButton();
    }
}
