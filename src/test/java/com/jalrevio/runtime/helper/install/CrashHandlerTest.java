/*
 * Robolectric tests of the crash handler: an uncaught exception must write exactly one crash log
 * and exit with status 1, and a null throwable must reach the default handler installed before
 * init.
 */
package com.jalrevio.runtime.helper.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dradelor.sdk.core.internal.EsContextHolder;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesCrashLogThenExits() throws Exception {
        // Expects the handler to be installed already, before the test body runs.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        SecurityManager old = System.getSecurityManager();
        int[] exit = {0};
        // This security manager allows everything except exit, where it records the status and
        // throws, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            t.start();
            t.join();
        } finally {
            // Restored in finally so later code can exit normally.
            System.setSecurityManager(old);
        }
        assertEquals(1, exit[0]);
        File[] logs = null;
        // The log may appear after the thread ends, so the folder is polled up to 50 times at 100
        // ms, about 5 seconds.
        for (int i = 0; i < 50 && (logs == null || logs.length == 0); i++) {
            Thread.sleep(100);
            logs = new File(EsContextHolder.getInstance().getContext().getFilesDir(), "logs").listFiles();
        }
        assertEquals(1, logs.length);
        // The name is crash-, then digits with underscores and dashes, a dash, another number and
        // .log.
        assertTrue(logs[0].getName().matches("crash-[\\d_-]+-\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        // The log must hold the device model, package name, version name and the exception.
        assertTrue(log, log.contains("MODEL=") && log.contains("packageName=fun.xiaomi.helper")
                && log.contains("versionName=2.0.8") && log.contains("IllegalStateException: boom"));
    }

    @Test
    public void nullThrowableGoesToPreviousHandler() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread[] got = new Thread[1];
        // Installed before init, so it is the earlier handler that the null throwable is expected
        // to reach.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = t);
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            // With a null throwable, the same thread is expected to be forwarded to that earlier
            // handler.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertSame(Thread.currentThread(), got[0]);
    }
}
