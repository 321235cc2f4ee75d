/*
 * Gives typed access to the fragment_choose_pay_rent_order layout: a LinearLayout root holding a
 * pay button, a card, three icons, three row layouts and one text view. inflate builds the view
 * tree and passes it to bind. bind checks that all nine children exist before the private
 * constructor stores them, so an instance never has a null field.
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
import androidx.cardview.widget.CardView;

import com.privebex.shisanyi.R;

public final class FragmentChoosePayRentOrderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final CardView cardState;

  @NonNull
  public final ImageView payPalIcon;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final ImageView wxPayIcon;

  @NonNull
  public final LinearLayout llPay;

  @NonNull
  public final LinearLayout llPayPal;

  @NonNull
  public final LinearLayout llWxPay;

  @NonNull
  public final TextView tvState;

  private FragmentChoosePayRentOrderBinding(@NonNull LinearLayout rootView, @NonNull Button btnPay,
      @NonNull CardView cardState, @NonNull ImageView payPalIcon, @NonNull ImageView stateIcon,
      @NonNull ImageView wxPayIcon, @NonNull LinearLayout llPay, @NonNull LinearLayout llPayPal,
      @NonNull LinearLayout llWxPay, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.cardState = cardState;
    this.payPalIcon = payPalIcon;
    this.stateIcon = stateIcon;
    this.wxPayIcon = wxPayIcon;
    this.llPay = llPay;
    this.llPayPal = llPayPal;
    this.llWxPay = llWxPay;
    this.tvState = tvState;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching and adds the root to parent only when asked, so the root is added
   * at most once. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentChoosePayRentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_choose_pay_rent_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine lookups run in a fixed order, and each runs only after the previous one found its view.
   * Given a root missing iv_wx_pay, the first four lookups succeed, missingId is set to "ivWxPay",
   * and bind throws with that name without ever looking for ll_pay, ll_pay_pal, ll_wx_pay or
   * tv_state.
   */
  @NonNull
  public static FragmentChoosePayRentOrderBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    missingId: {
      missingId = "btnPay";
      Button btnPay = (Button) rootView.findViewById(R.id.btn_pay);
      if (btnPay == null) {
        break missingId;
      }

      missingId = "cardState";
      // CardView comes from the AndroidX cardview library. A view with this ID but of a different
      // type fails the cast with ClassCastException, not with the missing-view error.
      CardView cardState = (CardView) rootView.findViewById(R.id.card_state);
      if (cardState == null) {
        break missingId;
      }

      missingId = "ivPayPal";
      ImageView payPalIcon = (ImageView) rootView.findViewById(R.id.iv_pay_pal);
      if (payPalIcon == null) {
        break missingId;
      }

      missingId = "ivState";
      ImageView stateIcon = (ImageView) rootView.findViewById(R.id.iv_state);
      if (stateIcon == null) {
        break missingId;
      }

      missingId = "ivWxPay";
      ImageView wxPayIcon = (ImageView) rootView.findViewById(R.id.iv_wx_pay);
      if (wxPayIcon == null) {
        break missingId;
      }

      missingId = "llPay";
      LinearLayout llPay = (LinearLayout) rootView.findViewById(R.id.ll_pay);
      if (llPay == null) {
        break missingId;
      }

      missingId = "llPayPal";
      LinearLayout llPayPal = (LinearLayout) rootView.findViewById(R.id.ll_pay_pal);
      if (llPayPal == null) {
        break missingId;
      }

      missingId = "llWxPay";
      LinearLayout llWxPay = (LinearLayout) rootView.findViewById(R.id.ll_wx_pay);
      if (llWxPay == null) {
        break missingId;
      }

      missingId = "tvState";
      TextView tvState = (TextView) rootView.findViewById(R.id.tv_state);
      if (tvState == null) {
        break missingId;
      }

      // Reached only once all nine views exist. The root must itself be a LinearLayout for the
      // cast to succeed.
      return new FragmentChoosePayRentOrderBinding((LinearLayout) rootView, btnPay, cardState,
          payPalIcon, stateIcon, wxPayIcon, llPay, llPayPal, llWxPay, tvState);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
