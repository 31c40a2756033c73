package dradelor.sdk.core.internal;

import android.content.Context;

/**
 * SDK 上下文持有者
 */
public class h {
    private static final h INSTANCE = new h();

    /**
     * Set once by the app's start; null until then.
     */
    private volatile Context context;

    private h() {
    }

    public static h k() {
        return INSTANCE;
    }

    /**
     * 保存应用级 Context
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return SDK 的 Context
     */
    public Context q() {
        return context;
    }
}
