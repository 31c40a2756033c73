package com.jalrevio.runtime.helper.install;

import static org.junit.Assert.assertEquals;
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
                PendingIntent.FLAG_NO_CREATE).send(app, 0, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "p"));
        return last();
    }

    private Intent last() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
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

    private Intent uninstall(Intent result) throws Exception {
        PApkInstallUtil.androidPUninstall(app, "p");
        shadowOf(installer).getLastUninstalledStatusReceiver("p").sendIntent(app, 0,
                result.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, "p"), null, null);
        Intent sent = last();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof PApkInstallUtil.UnInstallReceiver));
        return sent;
    }

    @Test
    public void uninstallResultIsBroadcast() throws Exception {
        Intent removed = uninstall(new Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "DELETE_SUCCEEDED"));
        assertEquals(ACTION + "PACKAGE_REMOVED", removed.getAction());
        assertEquals("p", removed.getStringExtra("packageName"));
    }

    @Test
    public void uninstallNeedingUserStartsConfirmScreen() throws Exception {
        Intent removed = uninstall(new Intent().putExtra(Intent.EXTRA_INTENT, new Intent("confirm"))
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION));
        assertEquals(ACTION + "PACKAGE_REMOVED.FAIL", removed.getAction());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("confirm", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
