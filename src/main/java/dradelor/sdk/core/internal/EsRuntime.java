/*
 * Holds at most one current runtime in a volatile static. start replaces any previous one with a
 * fresh empty app list, and stop clears it, which EsCore.isRuntimeStarted reads.
 */
package dradelor.sdk.core.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ES 运行环境: the running runtime, if any, and its running apps.
 */
public class EsRuntime {
    private static volatile EsRuntime running;

    /**
     * Copy-on-write, so the live list that getRunningApps returns can be iterated while apps are
     * added or removed.
     */
    private final List<EsApp> apps = new CopyOnWriteArrayList<>();

    private EsRuntime() {
    }

    /**
     * @return 当前运行的 ES 运行环境, null when none runs
     */
    public static EsRuntime getRunning() {
        return running;
    }

    /**
     * Starts a runtime with no running apps and makes it the current one.
     */
    public static EsRuntime start() {
        running = new EsRuntime();
        return running;
    }

    /**
     * Stops the current runtime; getRunning() is null afterwards.
     */
    public static void stop() {
        running = null;
    }

    /**
     * @return 正在运行的 app; an app that starts is added, one that ends is removed
     */
    public List<EsApp> getRunningApps() {
        return apps;
    }
}
