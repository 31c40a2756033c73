package dradelor.sdk.support.chart.chart.utils;

import android.content.Context;

/**
 * Size conversion.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int a(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
