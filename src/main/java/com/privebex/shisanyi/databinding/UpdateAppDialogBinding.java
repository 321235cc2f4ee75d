/*
 * Binds the dialog_update_app layout: a LinearLayout root with a header image, a scroll view and
 * five text views. Two of those text views, btnUpdateCancel and btnUpdateSure, are TextView rather
 * than Button. inflate creates the tree and hands it to bind, which confirms that all seven
 * children exist before the private constructor stores them.
 */
package com.privebex.shisanyi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privebex.shisanyi.R;

public final class UpdateAppDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnUpdateCancel;

  @NonNull
  public final TextView btnUpdateSure;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvUpdateContent;

  @NonNull
  public final TextView tvUpdateTitle;

  private UpdateAppDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUpdateCancel,
      @NonNull TextView btnUpdateSure, @NonNull ImageView ivHead, @NonNull ScrollView scrollView2,
      @NonNull TextView tvContentTitle, @NonNull TextView tvUpdateContent,
      @NonNull TextView tvUpdateTitle) {
    this.rootView = rootView;
    this.btnUpdateCancel = btnUpdateCancel;
    this.btnUpdateSure = btnUpdateSure;
    this.ivHead = ivHead;
    this.scrollView2 = scrollView2;
    this.tvContentTitle = tvContentTitle;
    this.tvUpdateContent = tvUpdateContent;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root is never attached during inflation; addView runs only when attachToParent is true and
   * requires a non-null parent. Passing a parent with false still lets it set the root's layout
   * params without adding the root to it.
   */
  @NonNull
  public static UpdateAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven lookups run in order, from btn_update_cancel to tv_update_title, and the first miss ends
   * the search. If only tv_content_title is absent, four lookups succeed, missingId becomes
   * "tvContentTitle", and the thrown message names that view.
   */
  @NonNull
  public static UpdateAppDialogBinding bind(@NonNull View rootView) {
    // Each lookup records the name reported if that view turns out to be missing.
    String missingId;
    missingId: {
      missingId = "btnUpdateCancel";
      TextView btnUpdateCancel = (TextView) rootView.findViewById(R.id.btn_update_cancel);
      if (btnUpdateCancel == null) {
        break missingId;
      }

      missingId = "btnUpdateSure";
      TextView btnUpdateSure = (TextView) rootView.findViewById(R.id.btn_update_sure);
      if (btnUpdateSure == null) {
        break missingId;
      }

      missingId = "ivHead";
      ImageView ivHead = (ImageView) rootView.findViewById(R.id.iv_head);
      if (ivHead == null) {
        break missingId;
      }

      missingId = "scrollView2";
      // The ID here is scrollView2 exactly as written, so the reported name and the field name
      // both match the ID.
      ScrollView scrollView2 = (ScrollView) rootView.findViewById(R.id.scrollView2);
      if (scrollView2 == null) {
        break missingId;
      }

      missingId = "tvContentTitle";
      TextView tvContentTitle = (TextView) rootView.findViewById(R.id.tv_content_title);
      if (tvContentTitle == null) {
        break missingId;
      }

      missingId = "tvUpdateContent";
      TextView tvUpdateContent = (TextView) rootView.findViewById(R.id.tv_update_content);
      if (tvUpdateContent == null) {
        break missingId;
      }

      missingId = "tvUpdateTitle";
      TextView tvUpdateTitle = (TextView) rootView.findViewById(R.id.tv_update_title);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // Runs only when all seven views were found. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new UpdateAppDialogBinding((LinearLayout) rootView, btnUpdateCancel, btnUpdateSure,
          ivHead, scrollView2, tvContentTitle, tvUpdateContent, tvUpdateTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
