/*
 * Maps the fragment_normal_service_order_info layout onto typed fields: a LinearLayout root with a
 * save button, two row layouts and fourteen text views. It shares most IDs with
 * FragmentCheckNormalServeOrderBinding but adds tv_order_create and tv_order_num, and lacks the
 * two icons and the start date and start time row layouts. Because the IDs are shared, the same
 * R.id values find different views depending on which layout was inflated. inflate and bind both
 * end in the private constructor, and every field is final and non-null once the binding is built.
 */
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

public final class FragmentNormalServiceOrderInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView bottomCostText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView couponText;

  @NonNull
  public final TextView couponStrText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView orderCreateText;

  @NonNull
  public final TextView orderNumText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView tvServeAddress;

  @NonNull
  public final TextView serviceCostText;

  @NonNull
  public final TextView startDateText;

  @NonNull
  public final TextView startTimeText;

  /**
   * Called only from bind after all seventeen lookups succeed, so no argument is ever null.
   */
  private FragmentNormalServiceOrderInfoBinding(@NonNull LinearLayout rootView,
      @NonNull Button saveButton, @NonNull LinearLayout llAddress,
      @NonNull LinearLayout llCoupon, @NonNull TextView addressText, @NonNull TextView bottomCostText,
      @NonNull TextView countText, @NonNull TextView couponText, @NonNull TextView couponStrText,
      @NonNull TextView nameText, @NonNull TextView orderCreateText, @NonNull TextView orderNumText,
      @NonNull TextView phoneText, @NonNull TextView priceText, @NonNull TextView tvServeAddress,
      @NonNull TextView serviceCostText, @NonNull TextView startDateText,
      @NonNull TextView startTimeText) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.llAddress = llAddress;
    this.llCoupon = llCoupon;
    this.addressText = addressText;
    this.bottomCostText = bottomCostText;
    this.countText = countText;
    this.couponText = couponText;
    this.couponStrText = couponStrText;
    this.nameText = nameText;
    this.orderCreateText = orderCreateText;
    this.orderNumText = orderNumText;
    this.phoneText = phoneText;
    this.priceText = priceText;
    this.tvServeAddress = tvServeAddress;
    this.serviceCostText = serviceCostText;
    this.startDateText = startDateText;
    this.startTimeText = startTimeText;
  }

  /**
   * Returns the bound root under the name getRootView, whereas several other bindings in this
   * package use getRoot; callers of this class must use this name.
   */
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Inflation never attaches by itself. When attachToParent is true, the root is added with
   * addView before binding, which requires a non-null parent.
   */
  @NonNull
  public static FragmentNormalServiceOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_normal_service_order_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs seventeen lookups in declaration order; the first miss stops the search and its name is
   * thrown. For instance, a layout without tv_order_num passes the first ten lookups, sets
   * missingId to "tvOrderNum", and fails before tv_phone is checked.
   */
  @NonNull
  public static FragmentNormalServiceOrderInfoBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    missingId: {
      missingId = "btnSaveOrder";
      Button saveButton = (Button) rootView.findViewById(R.id.btn_save_order);
      if (saveButton == null) {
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
      TextView addressText = (TextView) rootView.findViewById(R.id.tv_address);
      if (addressText == null) {
        break missingId;
      }

      // The ID is spelled tv_buttom_cost in the layout and reported as "tvButtomCost", but the
      // view is stored in bottomCostText.
      missingId = "tvButtomCost";
      TextView bottomCostText = (TextView) rootView.findViewById(R.id.tv_buttom_cost);
      if (bottomCostText == null) {
        break missingId;
      }

      missingId = "tvCount";
      TextView countText = (TextView) rootView.findViewById(R.id.tv_count);
      if (countText == null) {
        break missingId;
      }

      missingId = "tvCoupon";
      TextView couponText = (TextView) rootView.findViewById(R.id.tv_coupon);
      if (couponText == null) {
        break missingId;
      }

      missingId = "tvCouponStr";
      TextView couponStrText = (TextView) rootView.findViewById(R.id.tv_coupon_str);
      if (couponStrText == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView nameText = (TextView) rootView.findViewById(R.id.tv_name);
      if (nameText == null) {
        break missingId;
      }

      missingId = "tvOrderCreate";
      TextView orderCreateText = (TextView) rootView.findViewById(R.id.tv_order_create);
      if (orderCreateText == null) {
        break missingId;
      }

      missingId = "tvOrderNum";
      TextView orderNumText = (TextView) rootView.findViewById(R.id.tv_order_num);
      if (orderNumText == null) {
        break missingId;
      }

      missingId = "tvPhone";
      TextView phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
      if (phoneText == null) {
        break missingId;
      }

      missingId = "tvPrice";
      TextView priceText = (TextView) rootView.findViewById(R.id.tv_price);
      if (priceText == null) {
        break missingId;
      }

      missingId = "tvServeAddress";
      TextView tvServeAddress = (TextView) rootView.findViewById(R.id.tv_serve_address);
      if (tvServeAddress == null) {
        break missingId;
      }

      missingId = "tvServiceCost";
      TextView serviceCostText = (TextView) rootView.findViewById(R.id.tv_service_cost);
      if (serviceCostText == null) {
        break missingId;
      }

      missingId = "tvStartDate";
      TextView startDateText = (TextView) rootView.findViewById(R.id.tv_start_date);
      if (startDateText == null) {
        break missingId;
      }

      missingId = "tvStartTime";
      TextView startTimeText = (TextView) rootView.findViewById(R.id.tv_start_time);
      if (startTimeText == null) {
        break missingId;
      }

      // The cast assumes the root passed in is a LinearLayout. Any other root type throws
      // ClassCastException here, even though all children were found.
      return new FragmentNormalServiceOrderInfoBinding((LinearLayout) rootView, saveButton,
          llAddress, llCoupon, addressText, bottomCostText, countText, couponText, couponStrText, nameText,
          orderCreateText, orderNumText, phoneText, priceText, tvServeAddress, serviceCostText, startDateText,
          startTimeText);
    }
    // Only a break reaches this line, so missingId always holds the name of the first view that
    // was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
