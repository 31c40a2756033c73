package com.jalrevio.runtime.helper.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PApkInstallUtilTest {
    private static final String ACTION = "tv.huan.tvhelper.intent.action.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageInstaller installer = app.getPackageManager().getPackageInstaller();

    private Intent install(int status) throws Exception {
        File apk = new File(app.getCacheDir(), "a.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        PApkInstallUtil.install28(app, apk.getPath());
        assertEquals(1, installer.getAllSessions().size());
        // Found only when the commit made it.
        PendingIntent.getBroadcast(app, 1, new Intent(app, PApkInstallUtil.InstallResultReceiver.class),
                PendingIntent.FLAG_NO_CREATE).send(app, 0, new Intent().putExtra(Intent.EXTRA_INTENT, new Intent("confirm"))
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "p"));
        return last();
    }

    private void assertConfirmStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("confirm", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The last result broadcast for package "p", or null. */
    private Intent last() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "p".equals(i.getStringExtra("packageName"))).collect(Collectors.toList());
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void installResultIsBroadcast() throws Exception {
        Intent added = install(PackageInstaller.STATUS_SUCCESS);
        assertEquals(ACTION + "PACKAGE_ADDED", added.getAction());
        assertEquals("p", added.getStringExtra("packageName"));
    }

    @Test
    public void failedInstallBroadcastsFail() throws Exception {
        assertEquals(ACTION + "PACKAGE_ADDED.FAIL", install(PackageInstaller.STATUS_FAILURE).getAction());
    }

    @Test
    public void installNeedingUserStartsConfirmScreenAndWaits() throws Exception {
        assertNull(install(PackageInstaller.STATUS_PENDING_USER_ACTION));
        assertConfirmStarted();
    }

    private Intent uninstallResult(Intent result) throws Exception {
        shadowOf(installer).getLastUninstalledStatusReceiver("p").sendIntent(app, 0,
                result.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "p"), null, null);
        return last();
    }

    private boolean uninstallReceiverRegistered() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof PApkInstallUtil.UnInstallReceiver);
    }

    private Intent uninstall(Intent result) throws Exception {
        PApkInstallUtil.androidPUninstall(app, "p");
        assertTrue(installer.getAllSessions().isEmpty());
        Intent sent = uninstallResult(result);
        assertFalse(uninstallReceiverRegistered());
        return sent;
    }

    @Test
    public void uninstallResultIsBroadcast() throws Exception {
        Intent removed = uninstall(new Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "DELETE_SUCCEEDED"));
        assertEquals(ACTION + "PACKAGE_REMOVED", removed.getAction());
        assertEquals("p", removed.getStringExtra("packageName"));
    }

    @Test
    public void uninstallNeedingUserStartsConfirmScreenAndWaitsForResult() throws Exception {
        PApkInstallUtil.androidPUninstall(app, "p");
        assertNull(uninstallResult(new Intent().putExtra(Intent.EXTRA_INTENT, new Intent("confirm"))
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)));
        assertConfirmStarted();
        assertTrue(uninstallReceiverRegistered());
        assertEquals(ACTION + "PACKAGE_REMOVED", uninstallResult(new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "DELETE_SUCCEEDED")).getAction());
        assertFalse(uninstallReceiverRegistered());
    }
}
