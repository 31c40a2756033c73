/*
 * Binding that inflates the home_keyboard_item layout and returns its RelativeLayout root for the
 * adapter.
 */
package com.jalrevio.runtime.databinding;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import fun.xiaomi.helper.R;

/**
 * View binding for home_keyboard_item. Only the root is bound; the adapter finds the children itself.
 */
public final class HomeKeyboardItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  private HomeKeyboardItemBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeKeyboardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root's layout params are only resolved once the caller
    // attaches it. The cast assumes the layout's root element is a RelativeLayout.
    return new HomeKeyboardItemBinding((RelativeLayout) inflater.inflate(R.layout.home_keyboard_item, null, false));
  }
}
