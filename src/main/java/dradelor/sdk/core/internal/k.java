package dradelor.sdk.core.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ES 运行环境: the running runtime, if any, and its running apps.
 */
public class k {
    private static volatile k running;

    private final List<k1> apps = new CopyOnWriteArrayList<>();

    private k() {
    }

    /**
     * @return 当前运行的 ES 运行环境, null when none runs
     */
    public static k r() {
        return running;
    }

    /**
     * Starts a runtime with no running apps and makes it the current one.
     */
    public static k start() {
        running = new k();
        return running;
    }

    /**
     * Stops the current runtime; r() is null afterwards.
     */
    public static void stop() {
        running = null;
    }

    /**
     * @return 正在运行的 app; an app that starts is added, one that ends is removed
     */
    public List<k1> w() {
        return apps;
    }
}
