/*
 * Binds the activity_normal_clean_serve_order layout, a LinearLayout holding an included title bar
 * and a NoScrollViewPager. The title bar is not a plain view field: bind finds its root and binds
 * it through TitleBarBinding. Its back row, function text and title are therefore reached as
 * layoutBar.llBack, layoutBar.function and layoutBar.tvTitle.
 */
package com.privebex.shisanyi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.util.NoScrollViewPager;

public final class NormalCleanServeOrderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding layoutBar;

  @NonNull
  public final NoScrollViewPager vpContainer;

  private NormalCleanServeOrderBinding(@NonNull LinearLayout rootView,
      @NonNull TitleBarBinding layoutBar, @NonNull NoScrollViewPager vpContainer) {
    this.rootView = rootView;
    this.layoutBar = layoutBar;
    this.vpContainer = vpContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the returned root is not added to any ViewGroup.
   */
  @NonNull
  public static NormalCleanServeOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormalCleanServeOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_normal_clean_serve_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormalCleanServeOrderBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    missingId: {
      missingId = "layoutBar";
      View layoutBarView = rootView.findViewById(R.id.layout_bar);
      if (layoutBarView == null) {
        break missingId;
      }
      // If layout_bar exists but lacks one of its own children, TitleBarBinding.bind throws with
      // that child's name, such as "tvFunction", rather than with "layoutBar".
      TitleBarBinding layoutBar = TitleBarBinding.bind(layoutBarView);

      missingId = "vpContainer";
      NoScrollViewPager vpContainer = (NoScrollViewPager) rootView.findViewById(R.id.vp_container);
      if (vpContainer == null) {
        break missingId;
      }

      return new NormalCleanServeOrderBinding((LinearLayout) rootView, layoutBar, vpContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
