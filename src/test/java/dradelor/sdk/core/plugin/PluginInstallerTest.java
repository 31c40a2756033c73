package dradelor.sdk.core.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.virtualapk.sdk.PluginManager;
import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.core.internal.EsPaths;
import dradelor.sdk.core.internal.PluginContextRegistry;
import download.PluginCallback;
import pluginstore.PluginRecordStore;
import stubs.server.PluginInfoServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginInstallerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PluginInfoServer server;
    private final List<String> outcomes = new CopyOnWriteArrayList<>();
    private volatile String progress;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("es.plugin.info.url");
        System.clearProperty("es.encrypt.enabled");
    }

    /** Puts a file into the server folder as pkg/version/name. */
    private File lay(String pkg, int version, String name, byte[] bytes) throws Exception {
        File file = new File(tmp.getRoot(), "srv/" + pkg + "/" + version + "/" + name);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), bytes).toFile();
    }

    private void startServer() throws Exception {
        server = new PluginInfoServer(new File(tmp.getRoot(), "srv"));
        System.setProperty("es.plugin.info.url", server.start());
    }

    /** Queues one request per package, all at once; returns a latch for their callbacks. */
    private CountDownLatch install(String... pkgs) {
        CountDownLatch done = new CountDownLatch(pkgs.length);
        for (String pkg : pkgs) {
            PluginInstaller.PluginRequest request = new PluginInstaller.PluginRequest();
            request.pkg = pkg;
            request.callback = new PluginCallback() {
                public void onProgress(String p, long total, long cursor) {
                    progress = p + " " + cursor + "/" + total;
                }

                public void onSuccess(String p) {
                    outcomes.add(p + " ok");
                    done.countDown();
                }

                public void onError(String p, int code, String message) {
                    outcomes.add(p + " " + code);
                    done.countDown();
                }
            };
            PluginInstaller.getInstance().install(request);
        }
        return done;
    }

    private void installAndWait(String... pkgs) throws Exception {
        assertTrue(install(pkgs).await(20, TimeUnit.SECONDS));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private static byte[] installed(String pkg, int version) throws Exception {
        return Files.readAllBytes(new File(EsPaths.getPluginInstallDir(), pkg + "/v" + version + "/base.apk").toPath());
    }

    @Test
    public void downloadsChecksSavesAndInstallsKnownPlugin() throws Exception {
        byte[] apk = new byte[20000];
        Arrays.fill(apk, (byte) 7);
        lay("p.one", 3, "one.apk", apk);
        startServer();
        installAndWait("p.one");
        assertEquals(List.of("p.one ok"), outcomes);
        assertEquals("p.one 20000/20000", progress);
        assertArrayEquals(apk, installed("p.one", 3));
        assertEquals(3, PluginRecordStore.getInstance().findByPackage("p.one").get(0).getVersionCode());
        assertNotNull(PluginContextRegistry.getInstance().getPluginContext("p.one"));
        assertTrue(logged("event plugin_install {pluginName=p.one, code=0}"));
    }

    @Test
    public void secondRequestWaitsForFirst() throws Exception {
        lay("p.first", 1, "a.apk", new byte[] {1});
        lay("p.second", 1, "b.apk", new byte[] {2});
        startServer();
        installAndWait("p.first", "p.second");
        assertTrue(logged("waiting"));
        assertEquals(List.of("p.first ok", "p.second ok"), outcomes);
    }

    @Test
    public void loadedPluginSucceedsAtOnceWithoutServer() throws Exception {
        File apk = lay("p.loaded", 1, "l.apk", new byte[] {3});
        PluginManager.getInstance(Utils.getApp()).loadPlugin(apk, new File(tmp.getRoot(), "host/p.loaded/v1"));
        install("p.loaded");
        assertEquals(List.of("p.loaded ok"), outcomes);
    }

    @Test
    public void errorsReachCallbackAndEventsAndQueueGoesOn() throws Exception {
        new File(tmp.getRoot(), "srv/p.nofile/1").mkdirs();
        File gone = lay("p.gone", 1, "g.apk", new byte[] {4});
        File changed = lay("p.changed", 1, "c.apk", new byte[] {5});
        lay("p.last", 1, "z.apk", new byte[] {6});
        startServer();
        Files.delete(gone.toPath());
        Files.write(changed.toPath(), new byte[] {9});
        installAndWait("", "p.unknown", "p.nofile", "p.gone", "p.changed", "p.last");
        assertEquals(List.of(" 1001", "p.unknown 1001", "p.nofile 1002", "p.gone 1002", "p.changed 1002", "p.last ok"), outcomes);
        assertTrue(logged("{pluginName=p.unknown, code=1001, message=no plugin named p.unknown}"));
        assertTrue(logged("{pluginName=p.nofile, code=1002"));
        assertTrue(logged("{pluginName=p.changed, code=1002, message=download err"));
        assertNull(PluginManager.getInstance(Utils.getApp()).getLoadedPlugin("p.changed"));
    }

    @Test
    public void nonHttpFilePathInstallsFromAssets() throws Exception {
        lay("p.asset", 2, "asset", "plugins/sample.apk".getBytes());
        startServer();
        installAndWait("p.asset");
        assertEquals(List.of("p.asset ok"), outcomes);
        assertArrayEquals(Utils.getApp().getAssets().open("plugins/sample.apk").readAllBytes(), installed("p.asset", 2));
    }

    @Test
    public void encryptedRequestAndReply() throws Exception {
        System.setProperty("es.encrypt.enabled", "true");
        lay("p.secret", 4, "s.apk", new byte[] {8});
        startServer();
        installAndWait("p.secret");
        assertTrue(logged("rep0: {\"body\""));
        assertEquals(List.of("p.secret ok"), outcomes);
        assertArrayEquals(new byte[] {8}, installed("p.secret", 4));
    }
}
