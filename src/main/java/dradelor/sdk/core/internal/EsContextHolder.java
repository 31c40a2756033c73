/*
 * Process-wide holder of the application Context that EsDirs and the cache manager read. init must
 * run before any folder lookup.
 */
package dradelor.sdk.core.internal;

import android.content.Context;

/**
 * SDK 上下文持有者
 */
public class EsContextHolder {
    private static final EsContextHolder INSTANCE = new EsContextHolder();

    /**
     * Set once by the app's start; null until then.
     */
    private volatile Context context;

    private EsContextHolder() {
    }

    public static EsContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 保存应用级 Context
     */
    public void init(Context context) {
        // Storing the application Context instead of the one passed in keeps a short-lived Context
        // from being held for the life of the process.
        this.context = context.getApplicationContext();
    }

    /**
     * @return SDK 的 Context
     */
    public Context getContext() {
        return context;
    }
}
