/*
 * Holds typed references to the views of one cart row whose root is a LinearLayout, and can be
 * built only through bind, which finds each child by resource ID and hands them to the private
 * constructor. There is no inflate method here, so the caller must supply a row view that is
 * already inflated and then bind it. The fields are final and public, so a binding stays tied to
 * the view tree it was made from.
 */
package com.privebex.shisanyi.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.stacklabelview.StackLabel;
import com.privebex.shisanyi.R;

public final class CartItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button orderButton;

  @NonNull
  public final EditText countInput;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final StackLabel labels;

  @NonNull
  public final TextView minus;

  @NonNull
  public final TextView plus;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  /**
   * Private so that every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private CartItemBinding(@NonNull LinearLayout rootView, @NonNull Button orderButton,
      @NonNull EditText countInput, @NonNull SimpleDraweeView cover, @NonNull StackLabel labels,
      @NonNull TextView minus, @NonNull TextView plus, @NonNull TextView price,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.orderButton = orderButton;
    this.countInput = countInput;
    this.cover = cover;
    this.labels = labels;
    this.minus = minus;
    this.plus = plus;
    this.price = price;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the eight children in a fixed order and stops at the first one it cannot find, so
   * only that view's name is reported. For example, if the row lacks tv_plus, the lookups for
   * btn_order through tv_minus succeed, missingId is left as "tvPlus", the block is left early,
   * and the message reads Missing required view with ID: tvPlus.
   */
  @NonNull
  public static CartItemBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    missingId: {
      missingId = "btnOrder";
      Button orderButton = (Button) rootView.findViewById(R.id.btn_order);
      if (orderButton == null) {
        break missingId;
      }

      missingId = "etCount";
      EditText countInput = (EditText) rootView.findViewById(R.id.et_count);
      if (countInput == null) {
        break missingId;
      }

      missingId = "ivCover";
      SimpleDraweeView cover = (SimpleDraweeView) rootView.findViewById(R.id.iv_cover);
      if (cover == null) {
        break missingId;
      }

      missingId = "stackLabel";
      StackLabel labels = (StackLabel) rootView.findViewById(R.id.stack_label);
      if (labels == null) {
        break missingId;
      }

      missingId = "tvMinus";
      TextView minus = (TextView) rootView.findViewById(R.id.tv_minus);
      if (minus == null) {
        break missingId;
      }

      missingId = "tvPlus";
      TextView plus = (TextView) rootView.findViewById(R.id.tv_plus);
      if (plus == null) {
        break missingId;
      }

      missingId = "tvPrice";
      TextView price = (TextView) rootView.findViewById(R.id.tv_price);
      if (price == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView title = (TextView) rootView.findViewById(R.id.tv_title);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new CartItemBinding((LinearLayout) rootView, orderButton, countInput, cover, labels,
          minus, plus, price, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
