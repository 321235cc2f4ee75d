/*
 * Shows a renewal order for checkout and keeps its rent cost, coupon deduction and total in the
 * activity-scoped OrderPayViewModel. New order data fills the views and seeds both getDiscountType
 * (rent cost) and getRentPeriod (total). A coupon change writes a deduction to getPeriodType,
 * whose observer recalculates the total into getRentPeriod, whose observer renders it. Coupons are
 * picked through CouponListActivity and come back via onActivityResult. onCreateView must obtain
 * the view model before onViewCreated registers observers and click handlers, and the view cache
 * is cleared when the view is destroyed.
 */
package com.privebex.shisanyi.pay;

import android.content.Context;
import android.content.Intent;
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
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.activity.CouponListActivity;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.filter.FilterOptions;
import com.privebex.shisanyi.viewmodel.OrderPayViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;

public final class CheckReletOrderFragment extends Fragment {

   private OrderPayViewModel viewModel;

   /**
    * Formats the stay and withdraw timestamps as day-level dates for the start and end fields.
    */
   private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
   
   /**
    * Maps view ids to looked-up Views for findViewCached; it is created lazily and emptied in
    * onDestroyView so views of a destroyed layout are not returned later.
    */
   private HashMap viewCache;

   /**
    * Static bridges like this one let the anonymous callbacks below reach private members of the
    * fragment.
    */
   public static final void callSubmit(CheckReletOrderFragment fragment) {
      fragment.submitOrder();
   }

   public static final SimpleDateFormat getDateFormat(CheckReletOrderFragment fragment) {
      return fragment.dateFormat;
   }

   /**
    * Submits only when order data is loaded and the order number is neither null nor empty.
    * Otherwise it shows a short toast, only if the fragment still has a context, and returns
    * without calling the view model.
    */
   private final void submitOrder() {
      if (this.viewModel.getOrderData().getValue() == null) {
         Context context = this.getContext();
         if (context != null) {
            Toast.makeText(context, "未获取到续租信息", 0).show();
         }
         return;
      }

      if (TextUtils.isEmpty((CharSequence)this.viewModel.getOrderNum().getValue())) {
         Context context = this.getContext();
         if (context != null) {
            Toast.makeText(context, "未获取到租续信息", 0).show();
         }
         return;
      }

      this.viewModel.submitReletOrder();
   }

   public static final void callRecalculate(CheckReletOrderFragment fragment) {
      fragment.recalculateTotal();
   }

   public static final OrderPayViewModel getViewModel(CheckReletOrderFragment fragment) {
      return fragment.viewModel;
   }

   // Total is the rent cost minus the coupon value, never below zero.
   private final void recalculateTotal() {
      // A null rent cost or coupon value counts as 0, so this works before order data or a coupon
      // arrives. Example: rent 50000 minus coupon 60000 gives -10000, which is stored as 0.
      Integer rentCost = (Integer)this.viewModel.getDiscountType().getValue();
      if (rentCost == null) {
         rentCost = 0;
      }
      int cost = rentCost;
      Integer couponValue = (Integer)this.viewModel.getPeriodType().getValue();
      if (couponValue == null) {
         couponValue = 0;
      }
      int total = cost - couponValue.intValue();
      this.viewModel.getRentPeriod().setValue(total < 0 ? Integer.valueOf(0) : Integer.valueOf(total));
   }

   private final void bindClickListeners() {
      Button checkButton = (Button)this.findViewCached(ViewIds.btn_check_order);
      // throttleFirst drops further taps within 200 ms of the first, so a double tap submits once.
      Observable<Unit> checkClicks = RxView.clicks(checkButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
      checkClicks.subscribe(new Consumer<Unit>() {
         @Override
         public final void accept(Unit unit) {
            CheckReletOrderFragment.callSubmit(CheckReletOrderFragment.this);
         }
      });
      LinearLayout couponLayout = (LinearLayout)this.findViewCached(ViewIds.ll_coupon);
      Observable<Unit> couponClicks = RxView.clicks(couponLayout).throttleFirst(200L, TimeUnit.MILLISECONDS);
      couponClicks.subscribe(new Consumer<Unit>() {
         @Override
         public final void accept(Unit unit) {
            Fragment fragment = CheckReletOrderFragment.this;
            // The picker gets the current coupon id (or "" when none), the rent cost as price (0
            // if not yet loaded) and fixed flags; request code 1 is what onActivityResult checks
            // for.
            Intent intent = new Intent(CheckReletOrderFragment.this.getContext(), CouponListActivity.class);
            CouponData coupon = (CouponData)CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getCoupon().getValue();
            String couponId;
            if (coupon == null || (couponId = coupon.getCouponId()) == null) {
               couponId = "";
            }
            intent.putExtra("couponId", couponId);
            intent.putExtra("isOrder", true);
            Integer rentCost = (Integer)CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getDiscountType().getValue();
            intent.putExtra("price", (rentCost == null ? Integer.valueOf(0) : rentCost).intValue());
            intent.putExtra("type", 1);
            fragment.startActivityForResult(intent, 1);
         }
      });
   }

   private final void observeViewModel() {
      this.viewModel.getOrderData().observe(this.getViewLifecycleOwner(), new Observer<OrderData>() {
         @Override
         public final void onChanged(OrderData it) {
            // Binding Glide to the ImageView ties the image request to that view's lifecycle.
            Glide.with((ImageView)CheckReletOrderFragment.this.findViewCached(ViewIds.iv_cover)).load(it.getMainPic()).into((ImageView)CheckReletOrderFragment.this.findViewCached(ViewIds.iv_cover));
            TextView houseNameView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_house_name);
            houseNameView.setText(it.getHouseName());
            TextView houseModelView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_house_model);
            // The displayed model name is looked up in FilterOptions' house model names using the
            // order's house model.
            houseModelView.setText((CharSequence)FilterOptions.INSTANCE.getHouseModelNames().get(it.getHouseModel()));
            TextView housePriceView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_house_price);
            StringBuilder priceText = new StringBuilder().append("¥ ");
            // Prices are in cents; whole amounts are shown without decimals.
            int rentPrice = it.getRentPrice();
            // Example: 12345 becomes 123.45 and is shown as "123.45"; 12300 becomes 123.0, which
            // has no remainder mod 1, so the integer 123 is shown instead. The Double.isNaN calls
            // discard their results and change nothing; the same formatting repeats in the
            // observers below.
            double price = rentPrice;
            Double.isNaN(price);
            double yuan = price / 100.0D;
            int wholeYuan = rentPrice / 100;
            double one = 1;
            Double.isNaN(one);
            housePriceView.setText(priceText.append(yuan % one == 0.0D ? String.valueOf(wholeYuan) : String.valueOf(yuan)).toString());
            TextView rentTimeView;
            StringBuilder rentTime;
            // Unit 0 is shown per day with a day count; any other unit is shown per month with a
            // month count.
            if (it.getUnit() == 0) {
               TextView unitView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_unit);
               unitView.setText("/日");
               rentTimeView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_rent_time);
               rentTime = new StringBuilder();
               rentTime.append(it.getDayNum());
               rentTime.append('天');
            } else {
               TextView unitView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_unit);
               unitView.setText("/月");
               rentTimeView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_rent_time);
               rentTime = new StringBuilder();
               rentTime.append(it.getMonthNum());
               rentTime.append("个月");
            }

            rentTimeView.setText(rentTime.toString());
            TextView startTimeView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_start_time);
            // The stamps are read as epoch milliseconds by the Date constructor.
            startTimeView.setText(CheckReletOrderFragment.getDateFormat(CheckReletOrderFragment.this).format(new Date(it.getStayStamp())));
            TextView endTimeView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_end_time);
            endTimeView.setText(CheckReletOrderFragment.getDateFormat(CheckReletOrderFragment.this).format(new Date(it.getWithdrawStamp())));
            TextView usernameView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_username);
            usernameView.setText(it.getName());
            TextView idNumView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_id_num);
            idNumView.setText(it.getIdCard());
            TextView phoneView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_phone);
            phoneView.setText(it.getPhone());
            TextView houseNumView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_house_num);
            houseNumView.setText(it.getIdentifier());
            // The order price seeds the rent cost and also the total, so the total starts
            // undiscounted until a coupon deduction triggers a recalculation.
            CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getDiscountType().setValue(Integer.valueOf(it.getPrice()));
            CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getRentPeriod().setValue(Integer.valueOf(it.getPrice()));
         }
      });

      // Renders the rent cost only; it does not recompute the total or the coupon deduction.
      this.viewModel.getDiscountType().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public final void onChanged(Integer it) {
            TextView rentCostView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_rent_cost);
            StringBuilder costText = new StringBuilder().append("¥ ");
            int cents = it;
            double amount = cents;
            Double.isNaN(amount);
            double yuan = amount / 100.0D;
            int wholeYuan = cents / 100;
            double one = 1;
            Double.isNaN(one);
            rentCostView.setText(costText.append(yuan % one == 0.0D ? String.valueOf(wholeYuan) : String.valueOf(yuan)).toString());
         }
      });

      // The same total is rendered in two places, the bottom bar and the total field.
      this.viewModel.getRentPeriod().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public final void onChanged(Integer price) {
            TextView bottomCostView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_buttom_cost);
            StringBuilder bottomText = new StringBuilder().append("¥ ");
            int cents = price;
            double amount = cents;
            Double.isNaN(amount);
            double yuan = amount / 100.0D;
            int wholeYuan = cents / 100;
            double one = 1;
            Double.isNaN(one);
            bottomCostView.setText(bottomText.append(yuan % one == 0.0D ? String.valueOf(wholeYuan) : String.valueOf(yuan)).toString());
            TextView totalCostView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_total_cost);
            StringBuilder totalText = new StringBuilder().append("¥ ");
            int totalCents = price;
            double totalAmount = totalCents;
            Double.isNaN(totalAmount);
            double totalYuan = totalAmount / 100.0D;
            int totalWholeYuan = totalCents / 100;
            Double.isNaN(one);
            totalCostView.setText(totalText.append(totalYuan % one == 0.0D ? String.valueOf(totalWholeYuan) : String.valueOf(totalYuan)).toString());
         }
      });

      // Coupon types: 0 fixed value, 1 decrease value, 2 discount on the rent cost.
      this.viewModel.getCoupon().observe(this.getViewLifecycleOwner(), new Observer<CouponData>() {
         @Override
         public final void onChanged(CouponData it) {
            // The deduction defaults to 0, which is what a null coupon produces. Types 0 and 1 set
            // the deduction directly and return; any type other than 0, 1 or 2 returns and leaves
            // the previous deduction in place.
            Integer value = 0;
            MutableLiveData<Integer> couponValue;
            if (it != null) {
               int type = it.getType();
               if (type == 0) {
                  CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getPeriodType().setValue(Integer.valueOf(it.getValue()));
                  return;
               }
               if (type == 1) {
                  CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getPeriodType().setValue(Integer.valueOf(it.getDecreaseValue()));
                  return;
               }
               if (type != 2) {
                  return;
               }
               Integer rentCost = (Integer)CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getDiscountType().getValue();
               if (rentCost != null) {
                  value = rentCost;
               }
               // For type 2 the discount is read in tenths of the rent cost that is current when
               // the coupon changes. Example: rent 20000 with discount 8 gives 20000 × (1 − 0.8) =
               // 4000 as the deduction. The int cast truncates toward zero.
               double cost = value.intValue();
               double discount = it.getDiscount();
               Double.isNaN(discount);
               Double.isNaN(cost);
               couponValue = CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getPeriodType();
               value = (int)(cost * (1.0D - discount / 10.0D));
            } else {
               couponValue = CheckReletOrderFragment.getViewModel(CheckReletOrderFragment.this).getPeriodType();
            }
            couponValue.setValue(value);
         }
      });

      // Rendering the deduction and then recalculating is how every coupon change reaches the
      // total.
      this.viewModel.getPeriodType().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public final void onChanged(Integer it) {
            TextView favorableView = (TextView)CheckReletOrderFragment.this.findViewCached(ViewIds.tv_favorable);
            StringBuilder favorableText = new StringBuilder().append("¥ ");
            int cents = it;
            double amount = cents;
            Double.isNaN(amount);
            double yuan = amount / 100.0D;
            int wholeYuan = cents / 100;
            double one = 1;
            Double.isNaN(one);
            favorableView.setText(favorableText.append(yuan % one == 0.0D ? String.valueOf(wholeYuan) : String.valueOf(yuan)).toString());
            CheckReletOrderFragment.callRecalculate(CheckReletOrderFragment.this);
         }
      });
   }

   /**
    * Returns null while the fragment has no view, without caching anything. A null from
    * findViewById is stored, but because a null entry reads the same as a missing one, the next
    * call looks the view up again.
    */
   public View findViewCached(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         view = root.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only results from the coupon picker (request 1) with result code 2 are handled. isClear
      // defaults to true, so a result without that extra clears the coupon.
      if (requestCode == 1 && resultCode == 2) {
         if (data.getBooleanExtra("isClear", true)) {
            this.viewModel.getCoupon().setValue((CouponData)null);
         } else {
            MutableLiveData<CouponData> coupon = this.viewModel.getCoupon();
            // Rebuilds the chosen coupon from extras, with 0 for any missing number. Setting it on
            // the LiveData starts the deduction and total chain.
            CouponData selected = new CouponData();
            selected.setCouponId(data.getStringExtra("couponId"));
            selected.setDiscount(data.getIntExtra("discount", 0));
            selected.setType(data.getIntExtra("couponType", 0));
            selected.setDecreaseValue(data.getIntExtra("decreaseValue", 0));
            selected.setValue(data.getIntExtra("value", 0));
            coupon.setValue(selected);
         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      View view = inflater.inflate(R.layout.fragment_check_relet_order, container, false);
      FragmentActivity activity = this.getActivity();
      // Scoping to the activity shares one OrderPayViewModel and its LiveData with anything else
      // in that activity that asks for it.
      ViewModel model = ViewModelProviders.of(activity).get(OrderPayViewModel.class);
      this.viewModel = (OrderPayViewModel)model;
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing after the view is gone keeps a recreated view from receiving stale Views.
      this.clearViewCache();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Observers use the view lifecycle owner, so they are removed with the view and registered
      // again when it is recreated. A LiveData that already holds a value delivers it on observe,
      // which refills the screen. Observers are registered before the click handlers.
      this.observeViewModel();
      this.bindClickListeners();
   }
}
