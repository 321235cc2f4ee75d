/*
 * Runs the screen where a user confirms a daily-service order: it picks an address, a date or time
 * slot and a duration, applies a coupon and shows the prices. Every choice is written into a view
 * model scoped to the host activity, and observers turn those values into labels and further
 * values. Prices flow in a chain: service sets duration, duration sets service price, service
 * price recomputes the coupon amount, and the coupon amount and service price set the order total.
 * Address and coupon come back from activities started for result with request codes 1 and 2, and
 * an event-bus message clears an address that was deleted elsewhere. onViewCreated registers the
 * observers before the pickers are built, and the observers only fire once the view lifecycle
 * starts, so the pickers exist by then.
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
import androidx.lifecycle.ViewModelProviders;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.activity.CouponListActivity;
import com.privebex.shisanyi.activity.ServiceAddressActivity;
import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.DeleteAddressData;
import com.privebex.shisanyi.data.ServiceData;
import com.privebex.shisanyi.data.ServiceRangeData;
import com.privebex.shisanyi.viewmodel.ServiceOrderViewModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认日常服务订单页面
 */
public final class CheckDailyServiceOrderFragment extends Fragment {
    /**
     * Maps view id to looked-up view so repeated findViewCached calls skip findViewById; emptied
     * in onDestroyView because the views die with the view hierarchy.
     */
    private HashMap viewCache;
    /**
     * Obtained from the host activity's scope, so its values are shared with any other component
     * that asks that activity for this view-model class.
     */
    private ServiceOrderViewModel viewModel;
    /**
     * Date-plus-hour-and-minute picker used when the service is not a range service.
     */
    private com.bigkoo.pickerview.view.TimePickerView timePicker;
    /**
     * Options picker listing the service's range entries; it is empty until the service observer
     * calls setPicker.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView<ServiceRangeData> rangeTimePicker;
    /**
     * Date-only picker used for range services, whose time of day comes from rangeTimePicker
     * instead.
     */
    private com.bigkoo.pickerview.view.TimePickerView rangeDatePicker;
    /**
     * Formats the chosen date for non-range services, where the time is part of the selection.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Formats the chosen date for range services, where the time is shown separately as a slot.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    // 提交前检查地址和服务时间是否已选择
    private final void validateOrder() {
        // Checks run in a fixed order and stop at the first missing value, so only one toast shows
        // at a time. If the fragment is detached the toast is skipped, but the method still
        // returns early.
        if (viewModel.getAddress().getValue() == null) {
            Context context = getContext();
            if (context != null) {
                Toast.makeText(context, "请选择服务地址", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        ServiceData service = viewModel.getService().getValue();
        // A null service is treated like a non-range service, so only a date is required then.
        if (service != null && service.isRange()) {
            if (viewModel.getServiceDate().getValue() == null) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, "请选择服务开始日期", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (viewModel.getServiceRange().getValue() == null) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, "请选择服务开始时间", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        } else {
            if (viewModel.getServiceDate().getValue() == null) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, "请选择服务开始时间", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // Reached only when the address, the date and, for range services, the slot are all
        // non-null.
        viewModel.prepareOrder();
    }

    // 订单总价 = 服务费 - 优惠，最低为 0
    private final void calculateTotal() {
        // Unset prices count as 0, so the total is still computed before a duration or coupon
        // exists.
        Integer serviceCostValue = viewModel.getServicePrice().getValue();
        if (serviceCostValue == null) {
            serviceCostValue = 0;
        }
        int serviceCost = serviceCostValue;
        Integer couponValue = viewModel.getCouponValue().getValue();
        if (couponValue == null) {
            couponValue = 0;
        }
        int coupon = couponValue;
        androidx.lifecycle.MutableLiveData<Integer> orderPrice = viewModel.getOrderPrice();
        // Example: service 30000 and coupon 5000 give 25000; service 30000 and coupon 40000 give
        // -10000, which becomes 0.
        int total = serviceCost - coupon;
        // Setting the total fires the orderPrice observer, which redraws both total labels.
        orderPrice.setValue(total > 0 ? Integer.valueOf(total) : Integer.valueOf(0));
    }

    /**
     * Static bridge so the anonymous click consumer can reach the private validation method.
     */
    public static final void submitOrder(CheckDailyServiceOrderFragment $this) {
        $this.validateOrder();
    }

    /**
     * Builds the three pickers, then subscribes throttled click streams on the screen's controls.
     * Each handler only writes to the view model or opens a picker or activity; drawing is left to
     * the observers.
     */
    private final void initPickers() {
        FragmentActivity activity = getActivity();
        com.bigkoo.pickerview.listener.OnTimeSelectListener timeSelectListener = new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writing serviceDate fires its observer, which picks the label and format based
                // on whether the service is a range service.
                getViewModel(CheckDailyServiceOrderFragment.this).getServiceDate().setValue(date);
            }
        };
        com.bigkoo.pickerview.builder.TimePickerBuilder timeBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, timeSelectListener);
        // Shows year, month, day, hour and minute columns and hides seconds.
        timeBuilder.setType(new boolean[]{true, true, true, true, true, false});
        timeBuilder.setCancelText("取消");
        timeBuilder.setSubmitColor(getResources().getColor(R.color.txt_black));
        timeBuilder.setSubmitText("确定");
        timeBuilder.setCancelColor(getResources().getColor(R.color.txt_black));
        timeBuilder.isCenterLabel(false);
        timeBuilder.setBgColor(getResources().getColor(R.color.white));
        timeBuilder.setTitleBgColor(getResources().getColor(R.color.white));
        // 可选日期范围：明天起 15 天内
        Calendar startDate = Calendar.getInstance();
        // Bounds are taken from the current time when the picker is built, so a picker built on
        // day D stays limited to D+1 through D+15 while it exists.
        startDate.setTimeInMillis(System.currentTimeMillis());
        startDate.add(Calendar.DATE, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());
        endDate.add(Calendar.DATE, 15);
        timeBuilder.setRangDate(startDate, endDate);
        // Labels are given for all six columns even though the seconds column is hidden.
        timeBuilder.setLabel("年", "月", "日", "时", "分", "秒");
        timeBuilder.isDialog(true);
        timePicker = timeBuilder.build();

        FragmentActivity rangeActivity = getActivity();
        com.bigkoo.pickerview.listener.OnTimeSelectListener rangeDateSelectListener = new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writes the same serviceDate as the date-time picker; which picker the user sees
                // decides whether a time is included.
                getViewModel(CheckDailyServiceOrderFragment.this).getServiceDate().setValue(date);
            }
        };
        com.bigkoo.pickerview.builder.TimePickerBuilder rangeDateBuilder = new com.bigkoo.pickerview.builder.TimePickerBuilder(rangeActivity, rangeDateSelectListener);
        // Only year, month and day columns, since the time of day comes from the slot picker.
        rangeDateBuilder.setType(new boolean[]{true, true, true, false, false, false});
        rangeDateBuilder.setCancelText("取消");
        rangeDateBuilder.setSubmitColor(getResources().getColor(R.color.txt_black));
        rangeDateBuilder.setSubmitText("确定");
        rangeDateBuilder.setCancelColor(getResources().getColor(R.color.txt_black));
        rangeDateBuilder.isCenterLabel(false);
        rangeDateBuilder.setBgColor(getResources().getColor(R.color.white));
        rangeDateBuilder.setTitleBgColor(getResources().getColor(R.color.white));
        Calendar rangeStartDate = Calendar.getInstance();
        rangeStartDate.setTimeInMillis(System.currentTimeMillis());
        rangeStartDate.add(Calendar.DATE, 1);
        Calendar rangeEndDate = Calendar.getInstance();
        rangeEndDate.setTimeInMillis(System.currentTimeMillis());
        rangeEndDate.add(Calendar.DATE, 15);
        rangeDateBuilder.setRangDate(rangeStartDate, rangeEndDate);
        rangeDateBuilder.setLabel("年", "月", "日", "时", "分", "秒");
        rangeDateBuilder.isDialog(true);
        rangeDatePicker = rangeDateBuilder.build();

        FragmentActivity optionsActivity = getActivity();
        com.bigkoo.pickerview.listener.OnOptionsSelectListener rangeSelectListener = new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the list passed to setPicker in the service observer, which is
                // the same getServiceRangeVoList, so the positions match.
                androidx.lifecycle.MutableLiveData serviceRange = getViewModel(CheckDailyServiceOrderFragment.this).getServiceRange();
                ServiceData service = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                serviceRange.setValue(service.getServiceRangeVoList().get(options1));
            }
        };
        com.bigkoo.pickerview.builder.OptionsPickerBuilder optionsBuilder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(optionsActivity, rangeSelectListener);
        optionsBuilder.setCancelText("取消");
        optionsBuilder.setSubmitColor(getResources().getColor(R.color.txt_black));
        optionsBuilder.setSubmitText("确定");
        optionsBuilder.setCancelColor(getResources().getColor(R.color.txt_black));
        optionsBuilder.isCenterLabel(false);
        optionsBuilder.setBgColor(getResources().getColor(R.color.white));
        optionsBuilder.setTitleBgColor(getResources().getColor(R.color.white));
        // No items are set here; the service observer fills this picker for range services.
        com.bigkoo.pickerview.view.OptionsPickerView optionsPicker = optionsBuilder.build();
        rangeTimePicker = optionsPicker;

        ImageView timeIcon = (ImageView) findViewCached(ViewIds.iv_time);
        // throttleFirst passes the first tap and drops further taps for 200 ms, so one burst of
        // taps opens one picker or activity.
        io.reactivex.Observable timeIconClicks = com.jakewharton.rxbinding3.view.RxView.clicks(timeIcon).throttleFirst(200L, TimeUnit.MILLISECONDS);
        timeIconClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                // Range services open the slot picker, and all others, including a null service,
                // open the date-time picker.
                ServiceData service = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                (service != null && service.isRange()
                        ? getRangeTimePicker(CheckDailyServiceOrderFragment.this)
                        : getTimePicker(CheckDailyServiceOrderFragment.this)).show(true);
            }
        });
        TextView serviceDateText = (TextView) findViewCached(ViewIds.tv_service_date);
        io.reactivex.Observable serviceDateClicks = com.jakewharton.rxbinding3.view.RxView.clicks(serviceDateText).throttleFirst(200L, TimeUnit.MILLISECONDS);
        serviceDateClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                ServiceData service = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                (service != null && service.isRange()
                        ? getRangeTimePicker(CheckDailyServiceOrderFragment.this)
                        : getTimePicker(CheckDailyServiceOrderFragment.this)).show(true);
            }
        });
        // Both this label and iv_serve_date open the date-only picker; they belong to the date row
        // that the service observer shows only for range services.
        TextView serviceCalText = (TextView) findViewCached(ViewIds.tv_service_cal);
        io.reactivex.Observable serviceCalClicks = com.jakewharton.rxbinding3.view.RxView.clicks(serviceCalText).throttleFirst(200L, TimeUnit.MILLISECONDS);
        serviceCalClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                getRangeDatePicker(CheckDailyServiceOrderFragment.this).show(true);
            }
        });
        ImageView serveDateIcon = (ImageView) findViewCached(ViewIds.iv_serve_date);
        io.reactivex.Observable serveDateClicks = com.jakewharton.rxbinding3.view.RxView.clicks(serveDateIcon).throttleFirst(200L, TimeUnit.MILLISECONDS);
        serveDateClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                getRangeDatePicker(CheckDailyServiceOrderFragment.this).show(true);
            }
        });
        ImageView minusIcon = (ImageView) findViewCached(ViewIds.iv_minus);
        io.reactivex.Observable minusClicks = com.jakewharton.rxbinding3.view.RxView.clicks(minusIcon).throttleFirst(200L, TimeUnit.MILLISECONDS);
        minusClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                // Steps the duration down by the service's getVariable. Example with step 1 and
                // minimum 2: from 3 it becomes 2; from 2 the value 1 is below the minimum, so a
                // toast shows and the duration is reset to 2.
                Integer durationValue = getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime().getValue();
                if (durationValue == null) {
                    durationValue = 0;
                }
                int duration = durationValue;
                ServiceData service = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                int newTime = duration - service.getVariable();
                ServiceData currentService = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                if (newTime < currentService.getVariableMin()) {
                    ServiceData minService = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                    String message = new StringBuilder().append("服务时长")
                            .append(minService.getVariableMin()).append("小时起哦").toString();
                    Context context = CheckDailyServiceOrderFragment.this.getContext();
                    if (context != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    androidx.lifecycle.MutableLiveData<Integer> durationData = getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime();
                    ServiceData it = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                    // Setting serviceTime fires its observer, which recomputes the service price
                    // from the new duration.
                    durationData.setValue(it != null ? Integer.valueOf(it.getVariableMin()) : null);
                } else {
                    getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime().setValue(Integer.valueOf(newTime));
                }
                // 时长变化后清空已选优惠券
                getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().setValue(null);
            }
        });
        TextView serveAddressText = (TextView) findViewCached(ViewIds.tv_serve_address);
        io.reactivex.Observable serveAddressClicks = com.jakewharton.rxbinding3.view.RxView.clicks(serveAddressText).throttleFirst(200L, TimeUnit.MILLISECONDS);
        serveAddressClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                // Request code 1 marks an address pick; onActivityResult reads the address only
                // when the result code is 2.
                CheckDailyServiceOrderFragment.this.startActivityForResult(
                        new Intent(CheckDailyServiceOrderFragment.this.getContext(), ServiceAddressActivity.class), 1);
            }
        });
        ImageView addressIcon = (ImageView) findViewCached(ViewIds.iv_address);
        io.reactivex.Observable addressClicks = com.jakewharton.rxbinding3.view.RxView.clicks(addressIcon).throttleFirst(200L, TimeUnit.MILLISECONDS);
        addressClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                CheckDailyServiceOrderFragment.this.startActivityForResult(
                        new Intent(CheckDailyServiceOrderFragment.this.getContext(), ServiceAddressActivity.class), 1);
            }
        });
        ImageView plusIcon = (ImageView) findViewCached(ViewIds.iv_plus);
        io.reactivex.Observable plusClicks = com.jakewharton.rxbinding3.view.RxView.clicks(plusIcon).throttleFirst(200L, TimeUnit.MILLISECONDS);
        plusClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                Integer durationValue = getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime().getValue();
                if (durationValue == null) {
                    durationValue = 0;
                }
                int duration = durationValue;
                ServiceData service = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                // Steps the duration up by getVariable. Example with step 1 and maximum 4: from 3
                // it becomes 4; from 4 the value 5 exceeds the maximum, so a toast shows and the
                // duration stays 4.
                int newTime = duration + service.getVariable();
                ServiceData currentService = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                if (newTime > currentService.getVariableMax()) {
                    ServiceData maxService = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                    String message = new StringBuilder().append("服务时长不能超过")
                            .append(maxService.getVariableMax()).append("小时哦").toString();
                    Context context = CheckDailyServiceOrderFragment.this.getContext();
                    if (context != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    androidx.lifecycle.MutableLiveData<Integer> durationData = getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime();
                    ServiceData it = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                    durationData.setValue(it != null ? Integer.valueOf(it.getVariableMax()) : null);
                } else {
                    getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime().setValue(Integer.valueOf(newTime));
                }
                // 时长变化后清空已选优惠券
                getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().setValue(null);
            }
        });
        LinearLayout couponLayout = (LinearLayout) findViewCached(ViewIds.ll_coupon);
        io.reactivex.Observable couponClicks = com.jakewharton.rxbinding3.view.RxView.clicks(couponLayout).throttleFirst(200L, TimeUnit.MILLISECONDS);
        couponClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                // Sends the current coupon id, or an empty id when there is none, plus the service
                // price in the same minor units as the view model and a type of 2. The result
                // comes back under request code 2.
                Intent intent = new Intent(CheckDailyServiceOrderFragment.this.getContext(), CouponListActivity.class);
                CouponData it = getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().getValue();
                String couponId;
                if (it == null || (couponId = it.getCouponId()) == null) {
                    couponId = "";
                }
                intent.putExtra("couponId", couponId);
                intent.putExtra("isOrder", true);
                Integer price = getViewModel(CheckDailyServiceOrderFragment.this).getServicePrice().getValue();
                // A price not yet computed is sent as 0.
                intent.putExtra("price", (price == null ? Integer.valueOf(0) : price).intValue());
                intent.putExtra("type", 2);
                CheckDailyServiceOrderFragment.this.startActivityForResult(intent, 2);
            }
        });
        Button saveOrderButton = (Button) findViewCached(ViewIds.btn_save_order);
        io.reactivex.Observable saveOrderClicks = com.jakewharton.rxbinding3.view.RxView.clicks(saveOrderButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
        saveOrderClicks.subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
            @Override
            public final void accept(kotlin.Unit unit) {
                // Goes through the static bridge to validateOrder, which calls prepareOrder only
                // when the form is complete.
                submitOrder(CheckDailyServiceOrderFragment.this);
            }
        });
    }

    /**
     * Static accessor used by the anonymous listeners and observers to reach the view model.
     */
    public static final ServiceOrderViewModel getViewModel(CheckDailyServiceOrderFragment $this) {
        return $this.viewModel;
    }

    /**
     * All observers use the view lifecycle owner, so they are removed when the view is destroyed
     * and added again on the next onViewCreated.
     */
    private final void observeViewModel() {
        viewModel.getService().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<ServiceData>() {
            @Override
            public final void onChanged(ServiceData it) {
                // Range services show the date row, load their slots into the slot picker, hide
                // and disable the plus and minus controls, and fix the duration to the service's
                // own time.
                if (it.isRange()) {
                    LinearLayout dateLayout = (LinearLayout) findViewCached(ViewIds.ll_date);
                    dateLayout.setVisibility(View.VISIBLE);
                    View serveDateView = findViewCached(ViewIds.view_serve_date);
                    serveDateView.setVisibility(View.VISIBLE);
                    getRangeTimePicker(CheckDailyServiceOrderFragment.this).setPicker(it.getServiceRangeVoList());
                    ImageView icon = (ImageView) findViewCached(ViewIds.iv_minus);
                    // INVISIBLE keeps the minus icon's space in the layout, while GONE removes the
                    // plus icon's space.
                    icon.setVisibility(View.INVISIBLE);
                    icon = (ImageView) findViewCached(ViewIds.iv_plus);
                    icon.setVisibility(View.GONE);
                    icon = (ImageView) findViewCached(ViewIds.iv_minus);
                    icon.setEnabled(false);
                    icon = (ImageView) findViewCached(ViewIds.iv_plus);
                    icon.setEnabled(false);
                    // Fires the serviceTime observer, so the price updates as soon as the service
                    // arrives.
                    getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime().setValue(Integer.valueOf(it.getServiceTime()));
                } else {
                    // Each non-range service change resets the duration to its minimum, and the
                    // plus and minus controls step from there.
                    getViewModel(CheckDailyServiceOrderFragment.this).getServiceTime().setValue(Integer.valueOf(it.getVariableMin()));
                    LinearLayout dateLayout = (LinearLayout) findViewCached(ViewIds.ll_date);
                    dateLayout.setVisibility(View.GONE);
                    View serveDateView = findViewCached(ViewIds.view_serve_date);
                    serveDateView.setVisibility(View.GONE);
                    ImageView icon = (ImageView) findViewCached(ViewIds.iv_minus);
                    icon.setVisibility(View.VISIBLE);
                    icon = (ImageView) findViewCached(ViewIds.iv_plus);
                    icon.setVisibility(View.VISIBLE);
                    icon = (ImageView) findViewCached(ViewIds.iv_minus);
                    icon.setEnabled(true);
                    icon = (ImageView) findViewCached(ViewIds.iv_plus);
                    icon.setEnabled(true);
                }
            }
        });

        viewModel.getServiceTime().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                // Example: duration 3 with unit price 5000 sets the service price to 15000.
                TextView durationText = (TextView) findViewCached(ViewIds.tv_duration);
                durationText.setText(String.valueOf(it));
                androidx.lifecycle.MutableLiveData<Integer> serviceCost = getViewModel(CheckDailyServiceOrderFragment.this).getServicePrice();
                int duration = it;
                ServiceData service = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                serviceCost.setValue(Integer.valueOf(duration * service.getUnitPrice()));
            }
        });

        viewModel.getServicePrice().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                // After showing the price this observer recomputes the coupon amount, because a
                // discount coupon depends on the price, and then recomputes the total.
                TextView costText = (TextView) findViewCached(ViewIds.tv_service_cost);
                StringBuilder stringBuilder = new StringBuilder().append("¥ ");
                int price = it;
                // 金额以分为单位，整元时不显示小数
                double yuan = price / 100.0;
                // Example: 15000 gives 150.0, whose remainder mod 1 is 0, so "¥ 150" shows; 15050
                // gives 150.5, which shows as "¥ 150.5".
                int wholeYuan = price / 100;
                costText.setText(stringBuilder.append(yuan % 1 == 0.0 ? String.valueOf(wholeYuan) : String.valueOf(yuan)).toString());
                if (getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().getValue() != null) {
                    CouponData coupon = getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().getValue();
                    androidx.lifecycle.MutableLiveData<Integer> couponValue;
                    int value;
                    // Type 0 uses the coupon's fixed value, type 1 its decrease value and type 2 a
                    // discount on the current price; any other type leaves the coupon amount as it
                    // was.
                    switch (coupon.getType()) {
                        case 0:
                            couponValue = getViewModel(CheckDailyServiceOrderFragment.this).getCouponValue();
                            CouponData valueCoupon = getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().getValue();
                            value = valueCoupon.getValue();
                            couponValue.setValue(Integer.valueOf(value));
                            break;
                        case 1:
                            couponValue = getViewModel(CheckDailyServiceOrderFragment.this).getCouponValue();
                            CouponData decreaseCoupon = getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().getValue();
                            value = decreaseCoupon.getDecreaseValue();
                            couponValue.setValue(Integer.valueOf(value));
                            break;
                        case 2:
                            Integer serviceCost = getViewModel(CheckDailyServiceOrderFragment.this).getServicePrice().getValue();
                            if (serviceCost == null) {
                                serviceCost = 0;
                            }
                            double cost = serviceCost.intValue();
                            CouponData discountCoupon = getViewModel(CheckDailyServiceOrderFragment.this).getCoupon().getValue();
                            double discount = discountCoupon.getDiscount();
                            couponValue = getViewModel(CheckDailyServiceOrderFragment.this).getCouponValue();
                            // 折扣券：优惠额 = 服务费 - 服务费 * 折扣 / 10
                            value = (int) (cost - discount / 10.0 * cost);
                            // Example: price 20000 and discount 8 give 20000 - 0.8 × 20000 = 4000
                            // off; the int cast drops any fraction.
                            couponValue.setValue(Integer.valueOf(value));
                            break;
                        default:
                            break;
                    }
                }
                // Needed for a null coupon or an unknown type, where no couponValue update fires
                // that observer's own total recalculation.
                updatePrice(CheckDailyServiceOrderFragment.this);
            }
        });

        viewModel.getOrderPrice().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                // The same total is formatted the same way into two labels.
                TextView totalText = (TextView) findViewCached(ViewIds.tv_total_cost);
                StringBuilder info = new StringBuilder().append("¥ ");
                int total = it;
                double totalYuan = total / 100.0;
                int wholeYuan = total / 100;
                totalText.setText(info.append(totalYuan % 1 == 0.0 ? String.valueOf(wholeYuan) : String.valueOf(totalYuan)).toString());
                TextView bottomText = (TextView) findViewCached(ViewIds.tv_buttom_cost);
                StringBuilder bottomInfo = new StringBuilder().append("¥ ");
                int bottomTotal = it;
                double bottomYuan = bottomTotal / 100.0;
                int bottomWholeYuan = bottomTotal / 100;
                bottomText.setText(bottomInfo.append(bottomYuan % 1 == 0.0 ? String.valueOf(bottomWholeYuan) : String.valueOf(bottomYuan)).toString());
            }
        });

        viewModel.getServiceDate().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Date>() {
            @Override
            public final void onChanged(Date it) {
                // For range services the date goes to tv_service_cal as a date only, because
                // tv_service_date then holds the slot text from the serviceRange observer.
                ServiceData service = getViewModel(CheckDailyServiceOrderFragment.this).getService().getValue();
                TextView dateText;
                SimpleDateFormat format;
                if (service != null && service.isRange()) {
                    dateText = (TextView) findViewCached(ViewIds.tv_service_cal);
                    format = getDateFormat(CheckDailyServiceOrderFragment.this);
                } else {
                    dateText = (TextView) findViewCached(ViewIds.tv_service_date);
                    format = getDateTimeFormat(CheckDailyServiceOrderFragment.this);
                }
                dateText.setText(format.format(it));
            }
        });

        viewModel.getAddress().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<AddressData>() {
            @Override
            public final void onChanged(AddressData it) {
                // A null address, as set after a deletion event, blanks the name, phone and
                // address labels.
                if (it == null) {
                    TextView nameText = (TextView) findViewCached(ViewIds.tv_name);
                    nameText.setText("");
                    TextView phoneText = (TextView) findViewCached(ViewIds.tv_phone);
                    phoneText.setText("");
                    TextView addressText = (TextView) findViewCached(ViewIds.tv_address);
                    addressText.setText("");
                } else {
                    TextView nameText = (TextView) findViewCached(ViewIds.tv_name);
                    nameText.setText(it.getName());
                    TextView phoneText = (TextView) findViewCached(ViewIds.tv_phone);
                    phoneText.setText(it.getPhone());
                    TextView addressText = (TextView) findViewCached(ViewIds.tv_address);
                    addressText.setText("江苏省 太仓市 " + it.getLocationName() + " " + it.getAddress());
                }
            }
        });

        viewModel.getCouponValue().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                // The amount is shown as a deduction in two labels, for example 5000 as "-¥50".
                // The total is then recomputed because the deduction changed.
                TextView couponText = (TextView) findViewCached(ViewIds.tv_coupon);
                StringBuilder detailed = new StringBuilder().append("-¥");
                int couponValue = it;
                double couponYuan = couponValue / 100.0;
                int couponWhole = couponValue / 100;
                couponText.setText(detailed.append(couponYuan % 1 == 0.0 ? String.valueOf(couponWhole) : String.valueOf(couponYuan)).toString());
                TextView couponStrText = (TextView) findViewCached(ViewIds.tv_coupon_str);
                StringBuilder couponStr = new StringBuilder().append("-¥");
                int couponStrValue = it;
                double couponStrYuan = couponStrValue / 100.0;
                int couponStrWhole = couponStrValue / 100;
                couponStrText.setText(couponStr.append(couponStrYuan % 1 == 0.0 ? String.valueOf(couponStrWhole) : String.valueOf(couponStrYuan)).toString());
                updatePrice(CheckDailyServiceOrderFragment.this);
            }
        });

        viewModel.getServiceRange().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<ServiceRangeData>() {
            @Override
            public final void onChanged(ServiceRangeData it) {
                // Example: start 9 and end 12 show as "9:00 - 12:00".
                TextView dateText = (TextView) findViewCached(ViewIds.tv_service_date);
                dateText.setText(it.getStartTime() + ":00 - " + it.getEndTime() + ":00");
            }
        });

        viewModel.getCoupon().observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<CouponData>() {
            @Override
            public final void onChanged(CouponData it) {
                // Stays 0 for a null coupon, so clearing the coupon sets the deduction to 0
                // through the single setValue at the end.
                Integer couponAmount = 0;
                androidx.lifecycle.MutableLiveData<Integer> couponValue;
                if (it != null) {
                    int type = it.getType();
                    // Types 0 and 1 set the amount directly and return, skipping the shared
                    // setValue below.
                    if (type == 0) {
                        getViewModel(CheckDailyServiceOrderFragment.this).getCouponValue().setValue(Integer.valueOf(it.getValue()));
                        return;
                    }
                    if (type == 1) {
                        getViewModel(CheckDailyServiceOrderFragment.this).getCouponValue().setValue(Integer.valueOf(it.getDecreaseValue()));
                        return;
                    }
                    if (type != 2) {
                        return;
                    }
                    // A discount coupon applied before any price exists computes from 0, and the
                    // servicePrice observer recomputes it once a price arrives.
                    Integer serviceCost = getViewModel(CheckDailyServiceOrderFragment.this).getServicePrice().getValue();
                    if (serviceCost != null) {
                        couponAmount = serviceCost;
                    }
                    double cost = couponAmount.intValue();
                    double discount = it.getDiscount();
                    couponValue = getViewModel(CheckDailyServiceOrderFragment.this).getCouponValue();
                    // Example: price 10000 and discount 9 give 10000 - 9000 = 1000 off.
                    couponAmount = (int) (cost - discount / 10.0 * cost);
                } else {
                    couponValue = getViewModel(CheckDailyServiceOrderFragment.this).getCouponValue();
                }
                couponValue.setValue(couponAmount);
            }
        });
    }

    /**
     * Static bridge so the observers can trigger the total recalculation.
     */
    public static final void updatePrice(CheckDailyServiceOrderFragment $this) {
        $this.calculateTotal();
    }

    /**
     * Static accessors give the anonymous listeners and observers access to the private picker and
     * format fields.
     */
    public static final com.bigkoo.pickerview.view.TimePickerView getTimePicker(CheckDailyServiceOrderFragment $this) {
        return $this.timePicker;
    }

    public static final SimpleDateFormat getDateFormat(CheckDailyServiceOrderFragment $this) {
        return $this.dateFormat;
    }

    public static final com.bigkoo.pickerview.view.TimePickerView getRangeDatePicker(CheckDailyServiceOrderFragment $this) {
        return $this.rangeDatePicker;
    }

    public static final SimpleDateFormat getDateTimeFormat(CheckDailyServiceOrderFragment $this) {
        return $this.dateTimeFormat;
    }

    public static final com.bigkoo.pickerview.view.OptionsPickerView getRangeTimePicker(CheckDailyServiceOrderFragment $this) {
        return $this.rangeTimePicker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_daily_service_order, container, false);
        FragmentActivity activity = getActivity();
        // The view model is fetched here so it is set before onViewCreated registers observers
        // against it.
        viewModel = ViewModelProviders.of(activity).get(ServiceOrderViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are registered first, but they deliver only after the view lifecycle starts,
        // so initPickers has already filled the picker fields by then.
        observeViewModel();
        initPickers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(DeleteAddressData msg) {
        // Runs on the main thread. When the deleted id matches the selected address, the address
        // is cleared, and the address observer blanks its labels.
        String deleteId = msg.getDeleteId();
        AddressData address = viewModel.getAddress().getValue();
        String id;
        if (address == null || (id = address.getId()) == null) {
            id = "";
        }
        // 当前选中的地址被删除时清空
        if (id.equals(deleteId)) {
            viewModel.getAddress().setValue(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        androidx.lifecycle.MutableLiveData liveData;
        Object value;
        // Only request 1 and request 2 with result code 2 are handled; every other combination is
        // ignored.
        if (requestCode != 1) {
            if (requestCode != 2 || resultCode != 2) {
                return;
            }
            // isClear defaults to true, so a result without that extra removes the coupon.
            if (data.getBooleanExtra("isClear", true)) {
                viewModel.getCoupon().setValue(null);
                return;
            }
            liveData = viewModel.getCoupon();
            CouponData coupon = new CouponData();
            value = coupon;
            coupon.setCouponId(data.getStringExtra("couponId"));
            coupon.setDiscount(data.getIntExtra("discount", 0));
            coupon.setType(data.getIntExtra("couponType", 0));
            coupon.setDecreaseValue(data.getIntExtra("decreaseValue", 0));
            // The coupon is rebuilt from extras; missing numeric extras become 0.
            coupon.setValue(data.getIntExtra("value", 0));
        } else {
            if (resultCode != 2) {
                return;
            }
            liveData = viewModel.getAddress();
            AddressData address = new AddressData();
            value = address;
            address.setId(data.getStringExtra("id"));
            address.setName(data.getStringExtra("name"));
            address.setPhone(data.getStringExtra("phone"));
            address.setAddress(data.getStringExtra("address"));
            address.setDefault(data.getBooleanExtra("isDefault", false));
            address.setLocation(data.getStringExtra("location"));
            address.setLocationName(data.getStringExtra("locationName"));
        }
        // One setValue on whichever LiveData was chosen fires its observer, which redraws the
        // address or recomputes the deduction.
        liveData.setValue(value);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, and EventBus throws on a second
        // registration, hence the check. Unregistration only happens in onDestroy, so events still
        // arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy and must not be returned for the next
        // view.
        clearViewCache();
    }

    /**
     * Returns the cached view for an id, or looks it up in the current root. With no root, null is
     * returned and nothing is cached.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A cached null counts as a miss, so an id not found before is searched again on the next
        // call.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
