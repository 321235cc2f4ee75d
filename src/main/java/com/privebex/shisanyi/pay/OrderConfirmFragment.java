/*
 * Lets a user confirm an order for a regular service by picking a service address, a start date
 * and a start hour, choosing a coupon, and seeing the total and the amount to pay before the order
 * is created. All state lives in an OrderViewModel4 scoped to the hosting activity. Clicks and
 * results from the address and coupon screens write into its LiveData, and observers registered in
 * initObserver render each value and recompute the amounts. A change to the count or coupon value
 * runs calculateAmount, which writes the total and the pay amount back into the view model, where
 * their own observers update the cost labels. onCreateView must run before onViewCreated, because
 * both init methods use mBinding and mViewModel.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.activity.CouponListActivity;
import com.privebex.shisanyi.activity.ServiceAddressActivity;
import com.privebex.shisanyi.data.AddressData;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.NormalProductData;
import com.privebex.shisanyi.data.PickTimeData;
import com.privebex.shisanyi.databinding.FragmentCheckNormalServeOrderBinding;
import com.privebex.shisanyi.viewmodel.OrderViewModel4;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class OrderConfirmFragment extends Fragment {
   private HashMap viewCache;
   private FragmentCheckNormalServeOrderBinding mBinding;
   private OrderViewModel4 mViewModel;
   /**
    * Built once in initView and shown by the start-date row's click handler; it is limited to
    * whole days between tomorrow and fifteen days ahead.
    */
   private TimePickerView rangeDatePicker;
   /**
    * Turns the chosen date into year/month/day text for the start-date row, for example 2 March of
    * some year becomes yyyy/03/02 with that year's digits.
    */
   private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
   /**
    * Stays null until the first pick-times list arrives and is rebuilt on every new list, so the
    * click handler has to check it before showing it.
    */
   private OptionsPickerView<PickTimeData> startTimePicker;

   // Total = price * count; the amount to pay is the total minus the coupon value, never below zero.
   private void calculateAmount() {
      // Missing product, count or coupon value each count as zero, so this can run before the view
      // model is filled. For example, price 5000 with count 3 gives a total of 15000, and a coupon
      // worth 20000 leaves -5000, which is clamped to 0.
      NormalProductData product = mViewModel.getProduct().getValue();
      int price = product != null ? product.getNormalPrice() : 0;
      Integer count = mViewModel.getNormalSum().getValue();
      if (count == null) {
         count = 0;
      }
      int totalAmount = price * count;
      Integer couponValue = mViewModel.getCouponValue().getValue();
      if (couponValue == null) {
         couponValue = 0;
      }
      // The total goes into getPendingCount, which drives the service-cost label and is also read
      // by the coupon observer and the coupon-screen intent. The amount to pay goes into
      // getPayChannel, which drives the bottom cost label.
      mViewModel.getPendingCount().setValue(totalAmount);
      MutableLiveData<Integer> payAmount = mViewModel.getPayChannel();
      int remaining = totalAmount - couponValue;
      payAmount.setValue(remaining < 0 ? 0 : remaining);
   }

   private void initView() {
      FragmentActivity activity = getActivity();
      if (activity == null) {
         throw new NullPointerException();
      }
      TimePickerBuilder builder = new TimePickerBuilder(activity, new OnTimeSelectListener() {
         @Override
         public void onTimeSelect(Date date, View view) {
            mViewModel.getSelectDate().setValue(date);
         }
      });
      // Only the year, month and day wheels are shown. The six labels set below line up with these
      // six flags.
      builder.setType(new boolean[]{true, true, true, false, false, false});
      builder.setCancelText("取消");
      builder.setSubmitColor(getResources().getColor(R.color.txt_black));
      builder.setSubmitText("确定");
      builder.setCancelColor(getResources().getColor(R.color.txt_black));
      builder.isCenterLabel(false);
      builder.setBgColor(getResources().getColor(R.color.white));
      builder.setTitleBgColor(getResources().getColor(R.color.white));
      // Selectable range: tomorrow up to 15 days from now
      Calendar startDate = Calendar.getInstance();
      startDate.setTimeInMillis(System.currentTimeMillis());
      // Field 5 is Calendar.DATE, so the range starts one day after the current moment and ends
      // fifteen days after it.
      startDate.add(5, 1);
      Calendar endDate = Calendar.getInstance();
      endDate.setTimeInMillis(System.currentTimeMillis());
      endDate.add(5, 15);
      builder.setRangDate(startDate, endDate);
      builder.setLabel("年", "月", "日", "时", "分", "秒");
      builder.isDialog(true);
      rangeDatePicker = builder.build();

      // throttleFirst lets the first tap through and drops any further taps within 200 ms, so a
      // double tap cannot open the picker or screen twice. The same guard is used on every row
      // below.
      RxView.clicks(mBinding.startDateLayout).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Unit>() {
         @Override
         public void accept(Unit unit) {
            rangeDatePicker.show();
         }
      });
      RxView.clicks(mBinding.startTimeLayout).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Unit>() {
         @Override
         public void accept(Unit unit) {
            if (startTimePicker != null) {
               startTimePicker.show();
            }
         }
      });
      RxView.clicks(mBinding.addressLayout).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Unit>() {
         @Override
         public void accept(Unit unit) {
            // Request code 1 marks the address screen. onActivityResult reads the chosen address
            // from its result under this code.
            startActivityForResult(new Intent(getContext(), ServiceAddressActivity.class), 1);
         }
      });
      RxView.clicks(mBinding.couponLayout).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Unit>() {
         @Override
         public void accept(Unit unit) {
            // The coupon screen gets the current coupon id, or an empty string when none is set,
            // together with the current total, so it can judge which coupons apply. Its answer
            // comes back under request code 2.
            Intent intent = new Intent(getContext(), CouponListActivity.class);
            CouponData coupon = mViewModel.getCoupon().getValue();
            String couponId;
            if (coupon == null || (couponId = coupon.getCouponId()) == null) {
               couponId = "";
            }
            intent.putExtra("couponId", couponId);
            intent.putExtra("isOrder", true);
            Integer totalAmount = mViewModel.getPendingCount().getValue();
            intent.putExtra("price", (totalAmount == null ? Integer.valueOf(0) : totalAmount).intValue());
            intent.putExtra("type", 2);
            startActivityForResult(intent, 2);
         }
      });
      RxView.clicks(mBinding.saveButton).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Unit>() {
         @Override
         public void accept(Unit unit) {
            checkAndSave();
         }
      });
   }

   // Amounts are in cents; whole yuan values are shown without decimals.
   private void initObserver() {
      mViewModel.getProduct().observe(getViewLifecycleOwner(), new Observer<NormalProductData>() {
         @Override
         public void onChanged(NormalProductData data) {
            // The price is kept in cents. A whole-yuan price such as 1500 prints as ¥15, and 1550
            // prints as ¥15.5 because price % 1 is nonzero. The same formatting is repeated for
            // the coupon and cost labels.
            int normalPrice = data.getNormalPrice();
            double price = normalPrice / 100.0;
            mBinding.priceText.setText("¥" + (price % 1 == 0.0 ? String.valueOf(normalPrice / 100) : String.valueOf(price)));
         }
      });
      mViewModel.getNormalSum().observe(getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public void onChanged(Integer count) {
            mBinding.countText.setText(String.valueOf(count));
            // Changing the count recomputes the total and the pay amount, so both cost labels
            // follow the count.
            calculateAmount();
         }
      });
      mViewModel.getCouponValue().observe(getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public void onChanged(Integer value) {
            int intValue = value;
            double amount = intValue / 100.0;
            mBinding.couponText.setText("¥ " + (amount % 1 == 0.0 ? String.valueOf(intValue / 100) : String.valueOf(amount)));
            // The same value fills both coupon labels, the second with a minus sign. Recomputing
            // afterwards lowers the pay amount by this value.
            mBinding.couponStrText.setText("-¥ " + (amount % 1 == 0.0 ? String.valueOf(intValue / 100) : String.valueOf(amount)));
            calculateAmount();
         }
      });
      mViewModel.getAddress().observe(getViewLifecycleOwner(), new Observer<AddressData>() {
         @Override
         public void onChanged(AddressData data) {
            // A null address, such as one not yet loaded, leaves the current name, phone and
            // address text unchanged.
            if (data != null) {
               mBinding.nameText.setText(data.getName());
               mBinding.phoneText.setText(data.getPhone());
               mBinding.addressText.setText(data.getAddress());
            }
         }
      });
      mViewModel.getPendingCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public void onChanged(Integer value) {
            int intValue = value;
            double amount = intValue / 100.0;
            mBinding.serviceCostText.setText("¥ " + (amount % 1 == 0.0 ? String.valueOf(intValue / 100) : String.valueOf(amount)));
         }
      });
      mViewModel.getPayChannel().observe(getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public void onChanged(Integer value) {
            int intValue = value;
            double amount = intValue / 100.0;
            mBinding.bottomCostText.setText("¥ " + (amount % 1 == 0.0 ? String.valueOf(intValue / 100) : String.valueOf(amount)));
         }
      });
      mViewModel.getPickTimes().observe(getViewLifecycleOwner(), new Observer<ArrayList<PickTimeData>>() {
         @Override
         public void onChanged(ArrayList<PickTimeData> list) {
            // options1 is looked up in the list held by the view model at the moment of selection,
            // not in the list captured here. An empty or missing entry stores 0 as the start time.
            OptionsPickerBuilder builder = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
               @Override
               public void onOptionsSelect(int options1, int options2, int options3, View view) {
                  MutableLiveData<Integer> startTime = mViewModel.getServiceMoment();
                  ArrayList<PickTimeData> timeList = mViewModel.getPickTimes().getValue();
                  PickTimeData data;
                  int time;
                  if (timeList != null && (data = timeList.get(options1)) != null) {
                     time = data.getTime();
                  } else {
                     time = 0;
                  }
                  startTime.setValue(time);
               }
            });
            builder.setCancelText("取消");
            builder.setSubmitColor(getResources().getColor(R.color.txt_black));
            builder.setSubmitText("确定");
            builder.setCancelColor(getResources().getColor(R.color.txt_black));
            builder.isCenterLabel(false);
            builder.setBgColor(getResources().getColor(R.color.white));
            builder.setTitleBgColor(getResources().getColor(R.color.white));
            builder.isDialog(true);
            // A fresh picker replaces the earlier one on every new list, so the start-time row
            // always offers the latest choices.
            startTimePicker = builder.build();
            if (startTimePicker != null) {
               startTimePicker.setPicker(list);
            }
         }
      });
      mViewModel.getSelectDate().observe(getViewLifecycleOwner(), new Observer<Date>() {
         @Override
         public void onChanged(Date date) {
            mBinding.startDateText.setText(dateFormat.format(date));
         }
      });
      mViewModel.getServiceMoment().observe(getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public void onChanged(Integer time) {
            // The stored value is shown with ":00" appended, so 9 appears as 9:00.
            mBinding.startTimeText.setText(time + ":00");
         }
      });
      mViewModel.getCoupon().observe(getViewLifecycleOwner(), new Observer<CouponData>() {
         @Override
         public void onChanged(CouponData data) {
            // A null coupon clears the discount to 0. Type 0 uses the coupon's value, type 1 its
            // decrease value, and any type other than 0, 1 or 2 leaves the coupon value unchanged.
            Integer value = 0;
            MutableLiveData<Integer> counponValue;
            if (data != null) {
               int type = data.getType();
               if (type == 0) {
                  mViewModel.getCouponValue().setValue(data.getValue());
                  return;
               }
               if (type == 1) {
                  mViewModel.getCouponValue().setValue(data.getDecreaseValue());
                  return;
               }
               if (type != 2) {
                  return;
               }
               // For a discount coupon, the saving is worked out from the total as it stands when
               // the coupon is set.
               Integer totalAmount = mViewModel.getPendingCount().getValue();
               if (totalAmount != null) {
                  value = totalAmount;
               }
               // Discount coupons take off (1 - discount / 10) of the total
               double total = value.intValue();
               double discount = data.getDiscount();
               counponValue = mViewModel.getCouponValue();
               // For example, a total of 10000 with discount 8 gives 10000 - 0.8 * 10000 = 2000.
               // The cast to int drops any fraction of a cent.
               value = (int) (total - discount / 10.0 * total);
            } else {
               counponValue = mViewModel.getCouponValue();
            }
            counponValue.setValue(value);
         }
      });
   }

   private void checkAndSave() {
      Context context;
      String message;
      // The checks run in the order address, date, time, and only the first missing item is
      // reported as a toast. An order is created only when all three are set. A detached fragment
      // with no context returns without a message.
      if (mViewModel.getAddress().getValue() == null) {
         context = getContext();
         if (context == null) {
            return;
         }
         message = "请选择服务地址";
      } else if (mViewModel.getSelectDate().getValue() == null) {
         context = getContext();
         if (context == null) {
            return;
         }
         message = "请选择服务开始日期";
      } else {
         if (mViewModel.getServiceMoment().getValue() != null) {
            mViewModel.createOrder();
            return;
         }
         context = getContext();
         if (context == null) {
            return;
         }
         message = "请选择服务开始时间";
      }
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
   }

   public void clearFindViewByIdCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Both result paths are acted on only when resultCode is 2. Request 1 carries an address and
      // request 2 carries a coupon.
      if (requestCode != 1) {
         if (requestCode != 2 || resultCode != 2) {
            return;
         }
         // isClear defaults to true, so a coupon result without that extra removes the current
         // coupon.
         if (data.getBooleanExtra("isClear", true)) {
            mViewModel.getCoupon().setValue((CouponData) null);
            return;
         }
         MutableLiveData<CouponData> couponLiveData = mViewModel.getCoupon();
         // The coupon is rebuilt from the extras, with 0 for any missing number. Setting it fires
         // the coupon observer, which recomputes the coupon value and so the amounts.
         CouponData coupon = new CouponData();
         coupon.setCouponId(data.getStringExtra("couponId"));
         coupon.setDiscount(data.getIntExtra("discount", 0));
         coupon.setType(data.getIntExtra("couponType", 0));
         coupon.setDecreaseValue(data.getIntExtra("decreaseValue", 0));
         coupon.setValue(data.getIntExtra("value", 0));
         couponLiveData.setValue(coupon);
      } else {
         if (resultCode != 2) {
            return;
         }
         MutableLiveData<AddressData> addressLiveData = mViewModel.getAddress();
         // Setting the rebuilt address fires the address observer, which fills the name, phone and
         // address rows.
         AddressData address = new AddressData();
         address.setId(data.getStringExtra("id"));
         address.setName(data.getStringExtra("name"));
         address.setPhone(data.getStringExtra("phone"));
         address.setAddress(data.getStringExtra("address"));
         address.setDefault(data.getBooleanExtra("isDefault", false));
         address.setLocation(data.getStringExtra("location"));
         address.setLocationName(data.getStringExtra("locationName"));
         addressLiveData.setValue(address);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      FragmentCheckNormalServeOrderBinding binding = FragmentCheckNormalServeOrderBinding.inflate(inflater, container, false);
      this.mBinding = binding;
      FragmentActivity activity = getActivity();
      if (activity == null) {
         throw new NullPointerException();
      }
      // ViewModelProviders.of(activity) ties the view model to the activity rather than to this
      // fragment, so its values outlive this fragment's view and are the same instance any other
      // caller gets from that activity.
      this.mViewModel = ViewModelProviders.of(activity).get(OrderViewModel4.class);
      return binding.getRoot();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      clearFindViewByIdCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Observers are registered before the click handlers are wired and before addresses are
      // requested, so any value the load produces is rendered.
      initObserver();
      initView();
      mViewModel.loadAddresses();
   }
}
