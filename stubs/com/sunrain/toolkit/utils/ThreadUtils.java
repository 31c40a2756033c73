// Stand-in for the com.sunrain.toolkit utility library, which no registry serves: its thread
// pools and background tasks whose results come back on the main thread.
package com.sunrain.toolkit.utils;

import android.os.Handler;
import android.os.Looper;

import com.sunrain.toolkit.utils.log.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One cached pool of daemon threads serves both getCachedPool and the IO tasks.
 */
public final class ThreadUtils {
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "toolkit-io");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static ExecutorService getCachedPool() {
        return CACHED_POOL;
    }

    public static <T> void executeByIo(Task<T> task) {
        CACHED_POOL.execute(task);
    }

    /**
     * doInBackground runs on the pool thread; onSuccess, onFail and onCancel are posted to the
     * main looper. An interrupt of the worker, as cancelling its Future does, ends in onCancel.
     */
    public abstract static class Task<T> implements Runnable {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        @Override
        public void run() {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                T result = doInBackground();
                main.post(() -> onSuccess(result));
            } catch (InterruptedException e) {
                main.post(this::onCancel);
            } catch (Throwable t) {
                main.post(() -> onFail(t));
            }
        }
    }

    /**
     * A Task whose cancel and failure are only logged.
     */
    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
            L.logIF("task cancelled");
        }

        @Override
        public void onFail(Throwable t) {
            L.logW("task failed", t);
        }
    }
}
