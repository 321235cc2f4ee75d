/*
 * Wraps the views of the fragment_check_normal_serve_order layout: a LinearLayout root with
 * nineteen required children, namely a save button, two icons, four row layouts and twelve text
 * views. Callers either let inflate build the tree from that layout and bind it in one step, or
 * pass an existing root to bind. Both paths end in the private constructor, so any instance that
 * exists has every field set. The binding keeps no state beyond these final references, so reading
 * or writing through a field acts directly on the live view.
 */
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

public final class FragmentCheckNormalServeOrderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageView ivAddress;

  @NonNull
  public final ImageView ivCoupon;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final LinearLayout couponLayout;

  @NonNull
  public final LinearLayout startDateLayout;

  @NonNull
  public final LinearLayout startTimeLayout;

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

  private FragmentCheckNormalServeOrderBinding(@NonNull LinearLayout rootView,
      @NonNull Button saveButton, @NonNull ImageView ivAddress, @NonNull ImageView ivCoupon,
      @NonNull LinearLayout addressLayout, @NonNull LinearLayout couponLayout,
      @NonNull LinearLayout startDateLayout, @NonNull LinearLayout startTimeLayout,
      @NonNull TextView addressText, @NonNull TextView bottomCostText, @NonNull TextView countText,
      @NonNull TextView couponText, @NonNull TextView couponStrText, @NonNull TextView nameText,
      @NonNull TextView phoneText, @NonNull TextView priceText, @NonNull TextView tvServeAddress,
      @NonNull TextView serviceCostText, @NonNull TextView startDateText,
      @NonNull TextView startTimeText) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.ivAddress = ivAddress;
    this.ivCoupon = ivCoupon;
    this.addressLayout = addressLayout;
    this.couponLayout = couponLayout;
    this.startDateLayout = startDateLayout;
    this.startTimeLayout = startTimeLayout;
    this.addressText = addressText;
    this.bottomCostText = bottomCostText;
    this.countText = countText;
    this.couponText = couponText;
    this.couponStrText = couponStrText;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.priceText = priceText;
    this.tvServeAddress = tvServeAddress;
    this.serviceCostText = serviceCostText;
    this.startDateText = startDateText;
    this.startTimeText = startTimeText;
  }

  /**
   * Returns the root that was passed to bind; every public field points to a view inside this
   * tree.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attachToParent false, so parent only supplies layout
   * parameters for the root, and attaching happens afterwards through addView. parent may be null
   * only when attachToParent is false; with true and a null parent, addView throws
   * NullPointerException. Binding runs after attaching, so if a view is missing, the exception is
   * thrown while the root is already inside parent.
   */
  @NonNull
  public static FragmentCheckNormalServeOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_check_normal_serve_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each of the nineteen IDs in declaration order and
   * gives up at the first miss. The reported name can be spelled differently from the field:
   * tv_buttom_cost is reported as "tvButtomCost" but stored in bottomCostText. When an error
   * occurs, look up the reported name among the layout's IDs rather than among this class's
   * fields.
   */
  @NonNull
  public static FragmentCheckNormalServeOrderBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    missingId: {
      missingId = "btnSaveOrder";
      Button saveButton = (Button) rootView.findViewById(R.id.btn_save_order);
      if (saveButton == null) {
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
      LinearLayout addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_address);
      if (addressLayout == null) {
        break missingId;
      }

      missingId = "llCoupon";
      LinearLayout couponLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon);
      if (couponLayout == null) {
        break missingId;
      }

      missingId = "llStartDate";
      LinearLayout startDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_date);
      if (startDateLayout == null) {
        break missingId;
      }

      missingId = "llStartTime";
      LinearLayout startTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_time);
      if (startTimeLayout == null) {
        break missingId;
      }

      missingId = "tvAddress";
      TextView addressText = (TextView) rootView.findViewById(R.id.tv_address);
      if (addressText == null) {
        break missingId;
      }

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

      // Reached only when all nineteen lookups succeeded. The cast requires the bound root itself
      // to be a LinearLayout; otherwise ClassCastException is thrown instead of the missing-view
      // error.
      return new FragmentCheckNormalServeOrderBinding((LinearLayout) rootView, saveButton,
          ivAddress, ivCoupon, addressLayout, couponLayout, startDateLayout, startTimeLayout, addressText,
          bottomCostText, countText, couponText, couponStrText, nameText, phoneText, priceText, tvServeAddress,
          serviceCostText, startDateText, startTimeText);
    }
    // Reached only through a break, so missingId always names the one view that was not found.
    // NullPointerException is the type callers see when a layout lacks a required ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
