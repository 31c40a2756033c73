/*
 * Robolectric tests of EsCacheCleaner and the module that wraps it. setUp writes zero-filled files
 * of known sizes into each cache folder, so every expected number is a sum of those sizes; tests
 * then vary the white list, the running apps and the core status, and check both the measured size
 * and which files remain. settle turns the module's promise callbacks into a return value by
 * idling the main looper.
 */
package app.runtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sunrain.toolkit.utils.FileUtils;
import com.tencent.mtt.hippy.HippyEngineContext;

import dradelor.sdk.core.EsStatus;
import dradelor.sdk.core.EsCore;
import dradelor.sdk.core.internal.EsDirs;
import dradelor.sdk.core.internal.EsContextHolder;
import dradelor.sdk.core.internal.EsApp;
import dradelor.sdk.core.internal.EsRuntime;
import dradelor.sdk.core.module.CommonModule;
import dradelor.sdk.core.module.EsClearCacheModule;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.core.EsProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EsCacheCleanerTest {
    private static final List<String> WHITE = List.of("white");
    private File apps;
    private File cache;

    @Before
    public void setUp() throws Exception {
        // Sizes in bytes: apps a 10, b 20, white 30; plugin 40, so 50, runtime 60, card 70 and
        // cache/es 5.
        apps = EsDirs.getRpkDir();
        cache = new File(EsContextHolder.getInstance().getContext().getCacheDir(), "es");
        put(new File(apps, "a/1/x"), 10);
        put(new File(apps, "b/x"), 20);
        put(new File(apps, "white/x"), 30);
        put(new File(EsDirs.getPluginDir(), "x"), 40);
        put(new File(EsDirs.getSoDir(), "x"), 50);
        put(new File(EsDirs.getRuntimeDir(), "x"), 60);
        put(new File(EsDirs.getCardDir(), "x"), 70);
        put(new File(cache, "x"), 5);
    }

    @After
    public void tearDown() {
        // Pairs with the EsRuntime.start calls made in some tests.
        EsRuntime.stop();
    }

    private static void put(File file, int size) throws Exception {
        // The file's length equals size; creating the parents lets a folder path itself be written
        // as a file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
    }

    @Test
    public void calculateCountsAllButWhiteListAndCardAndDeletesNothing() {
        // 210 is 10+20+30+40+50+60, every app plus plugin, so and runtime; card's 70 and cache's 5
        // are not counted. With white kept, 210 minus 30 gives 180.
        assertEquals(210, EsCacheCleaner.calculateClearableSize(null));
        assertEquals(180, EsCacheCleaner.calculateClearableSize(WHITE));
        assertTrue(new File(apps, "a/1/x").exists() && EsDirs.getPluginDir().exists() && cache.exists());
    }

    @Test
    public void clearDeletesAllButWhiteListAndCard() {
        // Clearing returns the same 180 yet also removes cache/es, whose 5 bytes were not in the
        // total; the card file stays.
        assertEquals(180, EsCacheCleaner.clearNoWhiteAppsAsync(WHITE));
        assertArrayEquals(new String[]{"white"}, apps.list());
        assertFalse(EsDirs.getPluginDir().exists() || EsDirs.getSoDir().exists() || EsDirs.getRuntimeDir().exists() || cache.exists());
        assertTrue(new File(EsDirs.getCardDir(), "x").exists());
    }

    @Test
    public void runningAppsAndSharedFoldersStay() {
        // With app a running and no white list, only b 20 and white 30 are counted, giving 50; app
        // a and the shared plugin, so, runtime and cache folders stay.
        EsRuntime.start().getRunningApps().add(new EsApp("a"));
        assertEquals(50, EsCacheCleaner.calculateClearableSize(null));
        assertEquals(50, EsCacheCleaner.clearNoWhiteAppsAsync(null));
        assertArrayEquals(new String[]{"a"}, apps.list());
        assertTrue(EsDirs.getPluginDir().exists() && EsDirs.getSoDir().exists() && EsDirs.getRuntimeDir().exists() && cache.exists());
    }

    @Test
    public void runningAppWithoutPathStillClearsOtherApps() {
        // A running app with a null path still holds back the shared folders; with white kept,
        // only a 10 and b 20 go, giving 30.
        EsRuntime.start().getRunningApps().add(new EsApp(null));
        assertEquals(30, EsCacheCleaner.calculateClearableSize(WHITE));
        assertEquals(30, EsCacheCleaner.clearNoWhiteAppsAsync(WHITE));
        assertArrayEquals(new String[]{"white"}, apps.list());
    }

    @Test
    public void statusBeforeInitEndsGivesZero() throws Exception {
        Field status = EsCore.class.getDeclaredField("status");
        status.setAccessible(true);
        // Forced back to STATUS_NONE by reflection; both calls then give 0 and all three app
        // folders stay.
        status.set(EsCore.getInstance(), EsStatus.STATUS_NONE);
        assertEquals(0, EsCacheCleaner.calculateClearableSize(null));
        assertEquals(0, EsCacheCleaner.clearNoWhiteAppsAsync(null));
        assertEquals(3, apps.list().length);
    }

    @Test
    public void initErrorStillMeasures() throws Exception {
        FileUtils.delete(EsDirs.getRuntimeDir());
        // The runtime folder becomes a 60-byte file, so init ends in STATUS_ERROR; the size is
        // still 210, with that file counting its 60.
        put(EsDirs.getRuntimeDir(), 60);
        EsCore.getInstance().init();
        assertEquals(EsStatus.STATUS_ERROR, EsCore.getInstance().getStatus());
        assertEquals(210, EsCacheCleaner.calculateClearableSize(null));
    }

    @Test
    public void moduleResolvesSizeThenClears() {
        EsClearCacheModule module = new EsClearCacheModule();
        // Built only for its effect on the module; the result is not kept.
        new CommonModule(new HippyEngineContext(EsContextHolder.getInstance().getContext()), module);
        EsArray white = new EsArray(WHITE);
        assertEquals(180L, settle(p -> module.getEsCacheSizeNoWhiteApps(white, p))[0]);
        assertEquals(180L, settle(p -> module.clearNoWhiteApps(white, p))[0]);
        assertArrayEquals(new String[]{"white"}, apps.list());
    }

    @Test
    public void moduleFailureRejectsWithZeroAndMessage() throws Exception {
        Field manager = EsProxy.class.getDeclaredField("diskCacheManager");
        manager.setAccessible(true);
        Object kept = manager.get(EsProxy.get());
        // With the manager nulled the module rejects; finally restores it for the other tests.
        manager.set(EsProxy.get(), null);
        try {
            Map<?, ?> rejected = (Map<?, ?>) settle(p -> new EsClearCacheModule().clearNoWhiteApps(null, p))[1];
            // The rejection map carries data 0L and a message naming getDiskCacheManager.
            assertEquals(0L, rejected.get("data"));
            assertTrue(((String) rejected.get("message")).contains("getDiskCacheManager"));
        } finally {
            manager.set(EsProxy.get(), kept);
        }
    }

    /** Calls the module and idles the main looper until the promise settles: {resolved, rejected}. */
    private static Object[] settle(Consumer<EsPromise> call) {
        Object[] out = new Object[2];
        call.accept(new EsPromise() {
            @Override
            public void resolve(Object data) {
                out[0] = data;
            }

            @Override
            public void reject(Object data) {
                out[1] = data;
            }
        });
        // At most 500 rounds of 10 ms, about 5 seconds; if neither callback runs, both slots come
        // back null.
        for (int i = 0; i < 500 && out[0] == null && out[1] == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out;
    }
}
