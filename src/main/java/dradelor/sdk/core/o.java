package dradelor.sdk.core;

import fun.xiaomi.helper.R;

/**
 * SDK style ids.
 */
public final class o {
    public static final int DradeLorDialogTheme = R.style.DradeLorDialogTheme;

    private o() {
    }
}
