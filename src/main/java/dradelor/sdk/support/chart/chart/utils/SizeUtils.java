/*
 * Converts density-independent pixels to whole pixels using the display density of the given
 * Context.
 */
package dradelor.sdk.support.chart.chart.utils;

import android.content.Context;

/**
 * Size conversion.
 */
public final class SizeUtils {
    private SizeUtils() {
    }

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dp2px(Context context, float dp) {
        // Example: 10 dp at density 1.5 is 15 px; 1.3 dp there is 1.95, rounded to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
