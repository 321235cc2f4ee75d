package com.privebex.shisanyi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privebex.shisanyi.R;

/**
 * Views of fragment_normal_service_order_info: eighteen children plus the root, all non-null once
 * bind returns.
 */
public final class FragmentNormalServiceOrderInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSaveOrder;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvButtomCost;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvCouponStr;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrderCreate;

  @NonNull
  public final TextView tvOrderNum;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvServeAddress;

  @NonNull
  public final TextView tvServiceCost;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvStartTime;

  /**
   * Parameters follow the field order. Fourteen are TextView, so swapping two compiles but shows
   * text in the wrong place.
   */
  private FragmentNormalServiceOrderInfoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSaveOrder, @NonNull LinearLayout llAddress,
      @NonNull LinearLayout llCoupon, @NonNull TextView tvAddress, @NonNull TextView tvButtomCost,
      @NonNull TextView tvCount, @NonNull TextView tvCoupon, @NonNull TextView tvCouponStr,
      @NonNull TextView tvName, @NonNull TextView tvOrderCreate, @NonNull TextView tvOrderNum,
      @NonNull TextView tvPhone, @NonNull TextView tvPrice, @NonNull TextView tvServeAddress,
      @NonNull TextView tvServiceCost, @NonNull TextView tvStartDate,
      @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.btnSaveOrder = btnSaveOrder;
    this.llAddress = llAddress;
    this.llCoupon = llCoupon;
    this.tvAddress = tvAddress;
    this.tvButtomCost = tvButtomCost;
    this.tvCount = tvCount;
    this.tvCoupon = tvCoupon;
    this.tvCouponStr = tvCouponStr;
    this.tvName = tvName;
    this.tvOrderCreate = tvOrderCreate;
    this.tvOrderNum = tvOrderNum;
    this.tvPhone = tvPhone;
    this.tvPrice = tvPrice;
    this.tvServeAddress = tvServeAddress;
    this.tvServiceCost = tvServiceCost;
    this.tvStartDate = tvStartDate;
    this.tvStartTime = tvStartTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent; otherwise addView throws a NullPointerException.
   */
  @NonNull
  public static FragmentNormalServiceOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to the branch below, so the root is added at most once. The parent is
    // used only for layout params.
    View root = inflater.inflate(R.layout.fragment_normal_service_order_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNormalServiceOrderInfoBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    // Only the first missing view is reported. If tv_order_create and tv_order_num are both
    // absent, the message names "tvOrderCreate", which is checked tenth, ahead of tv_order_num,
    // checked eleventh.
    missingId: {
      missingId = "btnSaveOrder";
      Button btnSaveOrder = (Button) rootView.findViewById(R.id.btn_save_order);
      if (btnSaveOrder == null) {
        break missingId;
      }

      missingId = "llAddress";
      LinearLayout llAddress = (LinearLayout) rootView.findViewById(R.id.ll_address);
      if (llAddress == null) {
        break missingId;
      }

      missingId = "llCoupon";
      LinearLayout llCoupon = (LinearLayout) rootView.findViewById(R.id.ll_coupon);
      if (llCoupon == null) {
        break missingId;
      }

      missingId = "tvAddress";
      TextView tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
      if (tvAddress == null) {
        break missingId;
      }

      missingId = "tvButtomCost";
      TextView tvButtomCost = (TextView) rootView.findViewById(R.id.tv_buttom_cost);
      if (tvButtomCost == null) {
        break missingId;
      }

      missingId = "tvCount";
      TextView tvCount = (TextView) rootView.findViewById(R.id.tv_count);
      if (tvCount == null) {
        break missingId;
      }

      missingId = "tvCoupon";
      TextView tvCoupon = (TextView) rootView.findViewById(R.id.tv_coupon);
      if (tvCoupon == null) {
        break missingId;
      }

      missingId = "tvCouponStr";
      TextView tvCouponStr = (TextView) rootView.findViewById(R.id.tv_coupon_str);
      if (tvCouponStr == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = (TextView) rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // A root without tv_order_create or tv_order_num fails at this point, even if it holds every
      // other view in this list.
      missingId = "tvOrderCreate";
      TextView tvOrderCreate = (TextView) rootView.findViewById(R.id.tv_order_create);
      if (tvOrderCreate == null) {
        break missingId;
      }

      missingId = "tvOrderNum";
      TextView tvOrderNum = (TextView) rootView.findViewById(R.id.tv_order_num);
      if (tvOrderNum == null) {
        break missingId;
      }

      missingId = "tvPhone";
      TextView tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
      if (tvPhone == null) {
        break missingId;
      }

      missingId = "tvPrice";
      TextView tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
      if (tvPrice == null) {
        break missingId;
      }

      missingId = "tvServeAddress";
      TextView tvServeAddress = (TextView) rootView.findViewById(R.id.tv_serve_address);
      if (tvServeAddress == null) {
        break missingId;
      }

      missingId = "tvServiceCost";
      TextView tvServiceCost = (TextView) rootView.findViewById(R.id.tv_service_cost);
      if (tvServiceCost == null) {
        break missingId;
      }

      missingId = "tvStartDate";
      TextView tvStartDate = (TextView) rootView.findViewById(R.id.tv_start_date);
      if (tvStartDate == null) {
        break missingId;
      }

      missingId = "tvStartTime";
      TextView tvStartTime = (TextView) rootView.findViewById(R.id.tv_start_time);
      if (tvStartTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException. The argument order
      // must match the constructor exactly.
      return new FragmentNormalServiceOrderInfoBinding((LinearLayout) rootView, btnSaveOrder,
          llAddress, llCoupon, tvAddress, tvButtomCost, tvCount, tvCoupon, tvCouponStr, tvName,
          tvOrderCreate, tvOrderNum, tvPhone, tvPrice, tvServeAddress, tvServiceCost, tvStartDate,
          tvStartTime);
    }
    // Reached only by a break, so missingId is the name of the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
