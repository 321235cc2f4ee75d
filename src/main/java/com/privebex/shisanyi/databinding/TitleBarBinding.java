/*
 * Wraps a title bar whose root is a RelativeLayout with a back row, a function text and a title
 * text. It only binds an existing view, as NormalCleanServeOrderBinding does for its layout_bar,
 * and it exposes no getRoot.
 */
package com.privebex.shisanyi.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privebex.shisanyi.R;

public final class TitleBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final TextView function;

  @NonNull
  public final TextView tvTitle;

  private TitleBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llBack,
      @NonNull TextView function, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llBack = llBack;
    this.function = function;
    this.tvTitle = tvTitle;
  }

  /**
   * Looks up ll_back, tv_function and tv_title within the given view, in that order. The given
   * view must itself be a RelativeLayout, or the cast in the return statement throws
   * ClassCastException.
   */
  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    missingId: {
      missingId = "llBack";
      LinearLayout llBack = (LinearLayout) rootView.findViewById(R.id.ll_back);
      if (llBack == null) {
        break missingId;
      }

      missingId = "tvFunction";
      TextView function = (TextView) rootView.findViewById(R.id.tv_function);
      if (function == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      return new TitleBarBinding((RelativeLayout) rootView, llBack, function, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
