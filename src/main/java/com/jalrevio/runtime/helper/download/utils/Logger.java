/*
 * Static logging helpers over android.util.Log at debug, info and error levels. The one-argument
 * forms fall back to the fixed tag.
 */
package com.jalrevio.runtime.helper.download.utils;

import android.util.Log;

/**
 * 日志工具, over android.util.Log; messages without a tag use {@link #TAG}.
 */
public class Logger {

    /**
     * One default tag, so untagged messages from every caller share it in logcat.
     */
    private static final String TAG = "Logger";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        // Callers pass exception messages, which may be null; Log rejects a null message.
        Log.e(TAG, String.valueOf(msg));
    }
}
