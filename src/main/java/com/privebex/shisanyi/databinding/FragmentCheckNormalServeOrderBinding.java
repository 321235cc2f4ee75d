package com.privebex.shisanyi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privebex.shisanyi.R;

/**
 * Views of fragment_check_normal_serve_order: twenty children plus the root. bind either returns
 * them all non-null or throws, so callers never null-check a field.
 */
public final class FragmentCheckNormalServeOrderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSaveOrder;

  @NonNull
  public final ImageView ivAddress;

  @NonNull
  public final ImageView ivCoupon;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final LinearLayout llStartDate;

  @NonNull
  public final LinearLayout llStartTime;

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
   * Parameters follow the field order. Many are TextView, so swapping two of them still compiles
   * but wires each view to the wrong field.
   */
  private FragmentCheckNormalServeOrderBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSaveOrder, @NonNull ImageView ivAddress, @NonNull ImageView ivCoupon,
      @NonNull LinearLayout llAddress, @NonNull LinearLayout llCoupon,
      @NonNull LinearLayout llStartDate, @NonNull LinearLayout llStartTime,
      @NonNull TextView tvAddress, @NonNull TextView tvButtomCost, @NonNull TextView tvCount,
      @NonNull TextView tvCoupon, @NonNull TextView tvCouponStr, @NonNull TextView tvName,
      @NonNull TextView tvPhone, @NonNull TextView tvPrice, @NonNull TextView tvServeAddress,
      @NonNull TextView tvServiceCost, @NonNull TextView tvStartDate,
      @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.btnSaveOrder = btnSaveOrder;
    this.ivAddress = ivAddress;
    this.ivCoupon = ivCoupon;
    this.llAddress = llAddress;
    this.llCoupon = llCoupon;
    this.llStartDate = llStartDate;
    this.llStartTime = llStartTime;
    this.tvAddress = tvAddress;
    this.tvButtomCost = tvButtomCost;
    this.tvCount = tvCount;
    this.tvCoupon = tvCoupon;
    this.tvCouponStr = tvCouponStr;
    this.tvName = tvName;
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
  public static FragmentCheckNormalServeOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, so the branch below is the only place it
    // is added. The parent still sets its layout params.
    View root = inflater.inflate(R.layout.fragment_check_normal_serve_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckNormalServeOrderBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    // The first null lookup ends the block. If both ll_coupon and tv_phone are missing, the
    // message is "Missing required view with ID: llCoupon", because ll_coupon is checked fifth and
    // tv_phone fourteenth.
    missingId: {
      missingId = "btnSaveOrder";
      Button btnSaveOrder = (Button) rootView.findViewById(R.id.btn_save_order);
      if (btnSaveOrder == null) {
        break missingId;
      }

      missingId = "ivAddress";
      ImageView ivAddress = (ImageView) rootView.findViewById(R.id.iv_address);
      if (ivAddress == null) {
        break missingId;
      }

      missingId = "ivCoupon";
      ImageView ivCoupon = (ImageView) rootView.findViewById(R.id.iv_coupon);
      if (ivCoupon == null) {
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

      missingId = "llStartDate";
      LinearLayout llStartDate = (LinearLayout) rootView.findViewById(R.id.ll_start_date);
      if (llStartDate == null) {
        break missingId;
      }

      missingId = "llStartTime";
      LinearLayout llStartTime = (LinearLayout) rootView.findViewById(R.id.ll_start_time);
      if (llStartTime == null) {
        break missingId;
      }

      missingId = "tvAddress";
      TextView tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
      if (tvAddress == null) {
        break missingId;
      }

      // Reported names copy the ID's spelling. A missing tv_buttom_cost reports "tvButtomCost".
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
      return new FragmentCheckNormalServeOrderBinding((LinearLayout) rootView, btnSaveOrder,
          ivAddress, ivCoupon, llAddress, llCoupon, llStartDate, llStartTime, tvAddress,
          tvButtomCost, tvCount, tvCoupon, tvCouponStr, tvName, tvPhone, tvPrice, tvServeAddress,
          tvServiceCost, tvStartDate, tvStartTime);
    }
    // Reached only by a break, so missingId is never a stale value from a lookup that succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
