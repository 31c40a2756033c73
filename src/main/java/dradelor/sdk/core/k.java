package dradelor.sdk.core;

import fun.xiaomi.helper.R;

/**
 * SDK drawable ids (the button text selector is a colour state list).
 */
public final class k {
    public static final int dradelor_dialog_background = R.drawable.dradelor_dialog_background;
    public static final int selector_yes_btn = R.drawable.selector_yes_btn;
    public static final int selector_yes_btn_text = R.color.selector_yes_btn_text;

    private k() {
    }
}
