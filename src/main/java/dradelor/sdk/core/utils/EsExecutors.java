/*
 * Holds the SDK's shared cached thread pool, which reuses idle threads and makes new ones when all
 * are busy.
 */
package dradelor.sdk.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors shared by the SDK. BACKGROUND grows as needed, so a task may wait on another.
 */
public final class EsExecutors {
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private EsExecutors() {
    }
}
