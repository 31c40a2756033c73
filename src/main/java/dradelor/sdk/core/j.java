package dradelor.sdk.core;

import fun.xiaomi.helper.R;

/**
 * SDK colour ids.
 */
public final class j {
    public static final int dradelor_rpk_update_dialog_title = R.color.dradelor_rpk_update_dialog_title;
    public static final int dradelor_rpk_update_content = R.color.dradelor_rpk_update_content;
    public static final int dradelor_rpk_update_slogan = R.color.dradelor_rpk_update_slogan;

    private j() {
    }
}
