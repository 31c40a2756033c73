/*
 * Binding that inflates the app_item layout and returns its RelativeLayout root for the caller to
 * use.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import fun.xiaomi.helper.R;

/**
 * View binding for app_item. Only the root is bound; the adapter finds the children itself.
 */
public final class AppItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  private AppItemBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's layout params wait until the caller
    // adds it to a parent. The cast fails if the layout root is not a RelativeLayout.
    return new AppItemBinding((RelativeLayout) inflater.inflate(R.layout.app_item, null, false));
  }
}
