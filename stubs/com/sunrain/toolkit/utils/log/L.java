// Stand-in for the com.sunrain.toolkit utility library, which no registry serves: its log facade,
// written over android.util.Log with the tag "L".
package com.sunrain.toolkit.utils.log;

import android.util.Log;

/**
 * Static log calls. The F variants log at the level of their letter.
 */
public final class L {
    private static final String TAG = "L";

    public static boolean DEBUG = true;

    private L() {
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logDF(String msg) {
        Log.d(TAG, msg);
    }

    public static void logIF(String msg) {
        Log.i(TAG, msg);
    }

    public static void logEF(String msg) {
        Log.e(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logW(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
