/*
 * Binds the views of the layout_usb_app_launch layout. The inflate overloads create the view tree,
 * and bind looks up five required child views by id and wraps them, with the root, in an immutable
 * holder. A missing child makes bind throw rather than return a partly filled binding, so every
 * public view field is non-null once an instance exists.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import fun.xiaomi.helper.R;

import tv.huan.app_update.widget.RadiusProgressBar;

public final class UsbAppLaunchBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout llPb;

  @NonNull
  public final RadiusProgressBar pb;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvPb;

  @NonNull
  public final TextView tvTitle;

  private UsbAppLaunchBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout llPb,
      @NonNull RadiusProgressBar pb, @NonNull TextView tvMsg, @NonNull TextView tvPb,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llPb = llPb;
    this.pb = pb;
    this.tvMsg = tvMsg;
    this.tvPb = tvPb;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbAppLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbAppLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only with attachToParent set to false, so the inflated root can
    // take layout params from the parent without being added to it; adding is done separately
    // below when requested.
    View root = inflater.inflate(R.layout.layout_usb_app_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsbAppLaunchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break out of this labeled block leaves id
    // holding the first child that was not found, and the code after the block puts its resource
    // name in the exception.
    missingId: {
      id = R.id.ll_pb;
      ConstraintLayout llPb = ViewBindings.findChildViewById(rootView, id);
      if (llPb == null) {
        break missingId;
      }

      id = R.id.pb;
      RadiusProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_pb;
      TextView tvPb = ViewBindings.findChildViewById(rootView, id);
      if (tvPb == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; any other view type fails this cast.
      return new UsbAppLaunchBinding((RelativeLayout) rootView, llPb, pb, tvMsg, tvPb, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
