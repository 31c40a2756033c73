/*
 * Installs an APK file and uninstalls packages through PackageInstaller, reporting each outcome as
 * an app-level broadcast. install28 creates a session, copyInstallFile streams the file into it,
 * and execInstallCommand commits it with a PendingIntent aimed at InstallResultReceiver. The
 * receiver opens the system confirmation screen when user action is pending, and otherwise sends a
 * success or failure broadcast carrying the package name. androidPUninstall registers a fresh
 * UnInstallReceiver for a package-private action before requesting the uninstall. That receiver
 * rebroadcasts the result and unregisters itself, except while confirmation is pending.
 */
package com.jalrevio.runtime.helper.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalrevio.runtime.helper.download.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.internal.Util;

public class PApkInstallUtil {

    private static final String TAG = "PApkInstallUtil";
    /**
     * FLAG_UPDATE_CURRENT, and mutable from S on so the system can fill in the result extras.
     */
    private static final int RESULT_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT
            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);

    /**
     * Starts the system confirmation screen that a pending-user-action result carries.
     */
    private static void startConfirmScreen(Context context, Intent result) {
        // The extra carries the system's confirmation intent. NEW_TASK is needed because the
        // context here comes from a receiver, not an activity.
        Intent confirmIntent = result.getParcelableExtra(Intent.EXTRA_INTENT);
        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(confirmIntent);
    }

    /**
     * Commits an already filled session. Its result arrives later, asynchronously, at
     * InstallResultReceiver.
     */
    private static void execInstallCommand(Context mContext, PackageInstaller packageInstaller, int sessionId) {
        Logger.i(TAG, "execInstallCommand !");
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);

            final Intent broadcastIntent = new Intent(mContext, InstallResultReceiver.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From P on, the target is set again explicitly by package and nested class binary
                // name, so the broadcast resolves to the manifest receiver.
                broadcastIntent.setComponent(new ComponentName(mContext.getPackageName(), "com.jalrevio.runtime.helper.install.PApkInstallUtil$InstallResultReceiver"));
            }
            // The request code is always 1. With FLAG_UPDATE_CURRENT, every commit reuses one
            // PendingIntent and replaces its extras.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1, broadcastIntent, RESULT_FLAGS);
            session.commit(pendingIntent.getIntentSender());
            Logger.i(TAG, "execInstallCommand -- session.commit");
        } catch (IOException e) {
            // Failures are only logged; install28 is not told, so no result broadcast follows.
            Logger.e("execInstallCommand onError : " + e.getMessage());
        } finally {
            Logger.i("execInstallCommand -- closeQuietly!");
            // Closing only releases this handle; after commit the session belongs to the system.
            Util.closeQuietly(session);
        }
    }

    /**
     * Streams the whole file into the session. Returns true only when every byte was written and
     * synced.
     */
    private static boolean copyInstallFile(PackageInstaller packageInstaller, int sessionId, String installFilePath) {
        Logger.i("copyInstallFile !");
        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        boolean success = false;
        try {
            final File file = new File(installFilePath);
            session = packageInstaller.openSession(sessionId);
            // The file becomes a single entry named base.apk at offset 0, with its length as the
            // size hint. A missing file throws FileNotFoundException, an IOException, so the
            // method returns false.
            out = session.openWrite("base.apk", 0, file.length());
            in = new FileInputStream(file);
            int total = 0, c;
            byte[] buffer = new byte[64 * 1024];//64kb的大小，对于apk大文件来说，64*1024使得通过read和write的循环次数尽可能的少
            while ((c = in.read(buffer)) != -1) {
                total += c;
                out.write(buffer, 0, c);
            }
            // Forces the written bytes to storage before the session can be committed.
            session.fsync(out);
            Logger.i(TAG, "streamed " + total + " bytes");
            success = true;
        } catch (IOException e) {
            Logger.e("copyInstallFile -- onError : " + e.getMessage());
        } finally {
            // The output stream is closed before the session that owns it.
            Util.closeQuietly(out);
            Util.closeQuietly(in);
            Util.closeQuietly(session);
            Logger.e("copyInstallFile -- closeQuietly ");
        }
        return success;
    }

    /**
     * Returns -1 when the system refuses to create a session; install28 treats -1 as "no session".
     */
    private static int createSession(PackageInstaller packageInstaller, PackageInstaller.SessionParams params) {
        Logger.i(TAG, "createSession !");
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "createSession : sessionId = " + sessionId);
        return sessionId;
    }

    /**
     * Runs create, copy and commit in order. It does not wait for the result, which later reaches
     * InstallResultReceiver.
     */
    public static void install28(final Context context, final String apkInstallPath) {
        Logger.i(TAG, "install28 !");

        try {
            File file = new File(apkInstallPath);
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Gives the installer the expected size up front. A missing file reports 0 here, and
            // the copy step then fails.
            params.setSize(file.length());

            int sessionId = createSession(packageInstaller, params);
            if (sessionId != -1) {
                boolean copySuccess = copyInstallFile(packageInstaller, sessionId, apkInstallPath);
                Logger.i(TAG, "copyInstallFile : copySuccess = " + copySuccess);
                if (copySuccess) {
                    execInstallCommand(context, packageInstaller, sessionId);
                } else {
                    // Abandons the partly written session so its staged data is released instead
                    // of left open.
                    packageInstaller.abandonSession(sessionId);
                }
            }
        } catch (Exception e) {
            Logger.e("install28 -- error : " + e.getMessage());
        }
    }

    /**
     * Receives the commit result and turns it into one of two app-level broadcasts, or the
     * confirmation screen.
     */
    public static class InstallResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "InstallResultReceiver onReceive !");
            if (intent != null) {
                // A missing status defaults to STATUS_FAILURE, which routes to the failure
                // broadcast.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                Logger.i(TAG, "status : " + status);
                final String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
                final String installResult = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                if (!TextUtils.isEmpty(installResult)) {
                    // isInstall is only logged and does not change which branch runs below.
                    boolean isInstall = installResult.startsWith("INSTALL");
                    if (!isInstall) {
                        isInstall = installResult.contains("doesn't support runtime");
                    }
                    Logger.d(TAG, "安装和卸载结果：isInstall = " + isInstall);
                }
                Logger.i(TAG, "packageName : " + packageName + " | status = " + status + " | installResult : " + installResult);

                // The session is not finished yet; a second result with the final status arrives
                // after the user answers.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The final result arrives later.
                    startConfirmScreen(context, intent);
                } else if (status == PackageInstaller.STATUS_SUCCESS) {
                    Logger.i(TAG, "install_succeeded !");
                    final Intent installIntent = new Intent("tv.huan.tvhelper.intent.action.PACKAGE_ADDED");
                    installIntent.setData(Uri.parse("package://" + packageName));
                    installIntent.putExtra("packageName", packageName);
                    context.getApplicationContext().sendBroadcast(installIntent);
                } else {
                    Logger.i(TAG, "install_failed !");
                    final Intent installIntent = new Intent("tv.huan.tvhelper.intent.action.PACKAGE_ADDED.FAIL");
                    installIntent.setData(Uri.parse("package://" + packageName));
                    installIntent.putExtra("packageName", packageName);
                    context.getApplicationContext().sendBroadcast(installIntent);
                }
            }
        }
    }

    /**
     * Requests an uninstall and reports the outcome only through UnInstallReceiver. Each call
     * registers one more receiver instance.
     */
    public static void androidPUninstall(Context context, String pkg) throws Exception {
        Logger.i(TAG, "androidPUninstall : " + pkg);
        // For a host package com.example.host, the action is com.example.host.uninstall.
        String newAction = context.getPackageName() + ".uninstall";

        final IntentFilter filter = new IntentFilter();
        filter.addAction(newAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, the receiver is registered as not exported, so only this app can
            // deliver the action.
            context.registerReceiver(new UnInstallReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new UnInstallReceiver(), filter);
        }
        Intent newIntent = new Intent(newAction);
        // setPackage keeps the result broadcast inside this app.
        newIntent.setPackage(context.getPackageName());
        // Below Lollipop, nothing is requested after registering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.i(TAG, "androidPUninstall starts !");

            PackageManager packageManager = context.getPackageManager();
            PackageInstaller packageInstaller = packageManager.getPackageInstaller();
            // The id of a freshly created session serves only as the request code, giving each
            // call a distinct PendingIntent; the session itself is abandoned at once.
            int requestCode = packageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            packageInstaller.abandonSession(requestCode);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, requestCode, newIntent, RESULT_FLAGS);
            packageInstaller.uninstall(pkg, pendingIntent.getIntentSender());
        }
    }

    /**
     * Rebroadcasts one uninstall outcome, then removes itself.
     */
    static class UnInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            final String uninstallResult = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            // A missing status defaults to STATUS_SUCCESS here. Success is decided only by the
            // status message, not by this code.
            final int resultCode = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_SUCCESS);
            String action = "tv.huan.tvhelper.intent.action.PACKAGE_REMOVED";
            Logger.d(TAG, "uninstall session onReceive: " + uninstallResult + " || resultCode : " + resultCode);

            // Only the exact message DELETE_SUCCEEDED counts as removed. Any other message, or
            // none, leads to the failure action.
            if (!"DELETE_SUCCEEDED".equals(uninstallResult)) {
                Logger.d(TAG, "uninstall session fail,try next");
                action = "tv.huan.tvhelper.intent.action.PACKAGE_REMOVED.FAIL";
                // The system confirmation screen is launched, and the receiver stays registered for
                // the result that follows the user's choice.
                if (resultCode == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    startConfirmScreen(context, intent);
                    return;
                }

            }

            Intent removeIntent = new Intent(action);
            removeIntent.setData(Uri.parse("package://" + packageName));
            removeIntent.putExtra("packageName", packageName);
            context.getApplicationContext().sendBroadcast(removeIntent);
            // Ends this receiver's registration, so a later uninstall call needs its own newly
            // registered receiver.
            context.unregisterReceiver(this);

        }
    }
}
