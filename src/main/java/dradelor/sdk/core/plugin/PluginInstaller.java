/*
 * Installs plugin APKs into the VirtualAPK PluginManager one request at a time. install queues a
 * PluginRequest and starts it only if the queue was empty. startInstall either succeeds at once
 * for an already loaded package or runs a bolts chain: resolveInfo on a background executor, then
 * downloadPlugin, then installPlugin. onInstallFinished removes the queue head, reports the
 * outcome, calls the callback and starts the next queued request. Per-package download state in
 * statuses persists across requests, and the constructor lets PluginContextRegistry look up a
 * loaded plugin's Context.
 */
package dradelor.sdk.core.plugin;

import crypto.CryptoUtils;

import download.DownloadRequest;
import download.PluginCallback;

import pluginrecord.PluginRecord;

import pluginstore.PluginRecordStore;

import report.PluginInstallEvent;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.virtualapk.sdk.PluginManager;
import com.didi.virtualapk.sdk.internal.LoadedPlugin;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;
import com.sunrain.toolkit.utils.AppUtils;
import com.sunrain.toolkit.utils.FileUtils;
import com.sunrain.toolkit.utils.NetworkUtils;
import com.sunrain.toolkit.utils.Utils;
import com.sunrain.toolkit.utils.log.L;
import com.github.kevinsawicki.http.HttpRequest;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.entity.NewBaseEntity;
import dradelor.sdk.core.internal.EsManager;
import dradelor.sdk.core.internal.EsPaths;
import dradelor.sdk.core.internal.EsUrls;
import dradelor.sdk.core.internal.PluginContextRegistry;
import dradelor.sdk.core.plugin.entity.PlgInfoEntity;
import dradelor.sdk.core.utils.EncryptConfig;
import dradelor.sdk.core.utils.EsExecutors;
import dradelor.sdk.core.utils.RequestUtils;
import dradelor.sdk.support.EsException;
import dradelor.sdk.support.IEsTraceable;
import dradelor.sdk.support.core.EsProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PluginInstaller {
    /**
     * Download state keyed by package name. Entries are created on the first HTTP download of a
     * package and kept afterwards, so a later request sees whether a download of that package is
     * still running.
     */
    private final Map<String, DownloadStatus> statuses = new ConcurrentHashMap<>(5);
    /**
     * Package name mapped to a file path; a package listed here skips the server lookup in
     * resolveInfo.
     */
    private final Map<String, String> localPaths = new HashMap<>();
    /**
     * The head is the request being processed and the rest are waiting. onInstallFinished removes
     * index 0, so only the head may be in flight.
     */
    private final Vector<PluginRequest> requestQueue = new Vector<>(10);

    /**
     * Each step receives the previous task, whose result is the PluginRequest. Throwing faults the
     * chain, so the later onSuccess steps are skipped and onInstallFinished receives the error.
     */
    private final Continuation<PluginRequest, PluginRequest> loadInfoStep = task -> resolveInfo(task);

    private final Continuation<PluginRequest, PluginRequest> downloadStep = task -> downloadPlugin(task);

    private final Continuation<PluginRequest, PluginRequest> installStep = task -> installPlugin(task);

    /**
     * Holder idiom: the single instance is created on first use of getInstance, with thread safety
     * from class initialization.
     */
    private static final class InstanceHolder {
        private static final PluginInstaller INSTANCE = new PluginInstaller();
    }

    private PluginInstaller() {
        PluginContextRegistry.getInstance().setResolver(PluginInstaller::getPluginContext);
    }

    /**
     * Derives local paths from package and version. For example, package com.a.b with versionCode
     * 3 gives apk path <apkDir>/com.a.b_3.apk and install dir <installDir>/com.a.b_3.
     */
    private PluginRecord toInstallInfo(PlgInfoEntity info) {
        String addonDirname = info.packageName + "_" + info.versionCode;
        File apkDir = new File(EsPaths.getPluginApkDir(), addonDirname);
        return new PluginRecord()
            .setId(info.id)
            .setPluginName(info.pluginName)
            .setPackageName(info.packageName)
            .setUrl(info.filePath)
            .setMd5(info.md5)
            .setVersionCode(info.versionCode)
            .setApkPath(apkDir.getAbsolutePath() + ".apk")
            .setInstallDir(new File(EsPaths.getPluginInstallDir(), addonDirname).getAbsolutePath());
    }

    /**
     * Returns null when the plugin manager is unavailable or the package is not loaded.
     */
    private static Context getPluginContext(String pkg) {
        PluginManager virtualApp = PluginManager.getInstance(Utils.getApp());
        if (virtualApp != null) {
            LoadedPlugin plugin = virtualApp.getLoadedPlugin(pkg);
            if (plugin != null) {
                return plugin.getPluginContext();
            }
        }

        return null;
    }

    /**
     * Adapts the listener-based PluginDownloader to a Task. onError faults it with EsException
     * 1002 and records the message in status; onSuccess completes it with the downloaded File.
     * Progress is forwarded only when a callback is given.
     */
    private Task<File> download(final DownloadStatus status, final DownloadRequest request, final PluginCallback callback) {
        final TaskCompletionSource<File> cs = new TaskCompletionSource<>();
        new PluginDownloader(new PluginDownloader.Listener() {
            @Override
            public void onStart() {
                status.markDownloadStart();

                L.logDF("开始下载...");
                if (L.DEBUG) {
                    L.logD(request.getUrl());
                }
            }

            @Override
            public void onProgress(long total, long cursor) {
                if (L.DEBUG) {
                    L.logD("进度：" + total + "/" + cursor);
                }

                if (callback != null) {
                    callback.onProgress(request.getPackageName(), total, cursor);
                }
            }

            @Override
            public void onError(int code, String err) {
                String message = code + " " + err;
                L.logEF("下载失败：" + message);
                status.setError(message);
                cs.setError(new EsException(1002, String.format("download err %d %s", code, err)));
            }

            @Override
            public void onSuccess(String filePath) {
                L.logDF("下载成功");
                cs.setResult(new File(filePath));
                status.markDownloadSuccess();
            }
        }).execute(request);

        return cs.getTask();
    }

    /**
     * Runs on EsExecutors.BACKGROUND because the server branch makes a blocking HTTP request. An
     * empty package name fails with code 1001. A local path yields an entity holding only the
     * package name and file path, so md5 and versionCode keep their defaults.
     */
    private PluginRequest resolveInfo(Task<PluginRequest> task) throws Exception {
        PluginRequest target = task.getResult();
        String pkg = target.pkg;
        String channel = target.channel;

        if (TextUtils.isEmpty(pkg)) {
            throw new EsException(1001, "扩展屏包名不能为空");
        }

        if (L.DEBUG) {
            L.logD("get from local: " + pkg);
        }

        //local
        PlgInfoEntity pluginInfo;
        if (localPaths.containsKey(pkg)) {
            if (L.DEBUG) {
                L.logD("从指定位置加载");
            }

            pluginInfo = new PlgInfoEntity();
            pluginInfo.packageName = pkg;
            pluginInfo.filePath = localPaths.get(pkg);
        } else {
            if (L.DEBUG) {
                L.logD("from server");
            }

            Map<String, String> params = new HashMap<>();
            params.put("packageName", pkg);
            params.put("versionCode", "");
            params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
            params.put("sdkVersion", String.valueOf(EsProxy.get().getDradeLorVersionCode()));
            params.put("sdkChannel", channel);
            params.put("apkVersion", "" + AppUtils.getAppVersionCode());
            params.put("apkPackage", "" + AppUtils.getAppPackageName());
            params.put("os_board", Build.BOARD);
            params.put("os_brand", Build.BRAND);
            params.put("os_manufacturer", Build.MANUFACTURER);
            params.put("os_model", Build.MODEL);
            params.put("os_cpu_abi", Build.CPU_ABI);
            params.put("dradelor_ver_code", String.valueOf(EsProxy.get().getDradeLorVersionCode()));
            params.put("dradelor_ver_name", EsProxy.get().getDradeLorVersionName());
            // Falls back to the Ethernet MAC when no Wi-Fi MAC is available.
            String mac = NetworkUtils.getWifiMac();
            if (TextUtils.isEmpty(mac)) {
                mac = NetworkUtils.getEthMac();
            }
            params.put("tag", mac);

            HttpRequest req;
            // With encryption on, the parameters are encoded and sent as a POST body; otherwise
            // they go as a GET query string to the same URL.
            if (EncryptConfig.isEnabled()) {
                req = RequestUtils.wrapPost(HttpRequest.post(EsUrls.getPluginInfoUrl(), true));
                req.send(RequestUtils.encodeParams(params));
            } else {
                req = RequestUtils.wrapGet(HttpRequest.get(EsUrls.getPluginInfoUrl(), params, true));
            }

            if (L.DEBUG) {
                L.logD("req: " + req.url());
            }

            int responseCode = req.code();
            // Any status other than 200 fails the request with code 1001, carrying the HTTP code
            // and message.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                L.logIF("" + req.url());
                throw new EsException(1001, responseCode + ", " + req.message());
            }

            String content = req.body();
            L.logDF("rep0: " + content);
            // In encrypted mode the reply is a JSON object whose body field is decrypted. The
            // bytes are decoded with the platform default charset, which is UTF-8 on Android.
            if (EncryptConfig.isEnabled()) {
                // decrypt the response body
                JSONObject jobj = new JSONObject(content);
                String body = jobj.getString("body");
                byte[] decryptResult = CryptoUtils.decrypt(body);
                content = new String(decryptResult);
            }

            if (L.DEBUG) {
                L.logD("rep: " + content);
            }

            NewBaseEntity entity = NewBaseEntity.getJsonObject(content, PlgInfoEntity.class);
            // A reply without a result fails with code 1001, using the server's message as the
            // error text.
            if (entity.result == null) {
                throw new EsException(1001, entity.message);
            }

            pluginInfo = (PlgInfoEntity) entity.result;
        }

        target.info = pluginInfo;

        return target;
    }

    /**
     * Requires both a package name and a file path, otherwise fails with 1002. A path not starting
     * with http is treated as an asset name and copied to the apk path, with no status tracking or
     * record saving. An HTTP path is downloaded, and the method blocks until the download
     * completes.
     */
    private PluginRequest downloadPlugin(Task<PluginRequest> task) throws Exception {
        PluginRequest target = task.getResult();
        PlgInfoEntity info = target.info;
        if (info == null || TextUtils.isEmpty(info.packageName) || TextUtils.isEmpty(info.filePath)) {
            throw new EsException(1002, "接口缺少必要信息");
        }

        if (!info.filePath.startsWith("http")) {
            PluginRecord installInfo = toInstallInfo(info);
            copyAssetToFile(Utils.getApp(), info.filePath, installInfo.getApkPath());

            target.installInfo = installInfo;

            return target;
        } else {
            DownloadStatus targetStatus;
            // Looks up or creates this package's status so that concurrent or repeated requests
            // share one state.
            boolean itemExists = statuses.containsKey(info.packageName);
            if (itemExists) {
                targetStatus = statuses.get(info.packageName);
            } else {
                targetStatus = new DownloadStatus();
            }

            if (!itemExists) {
                statuses.put(info.packageName, targetStatus);
            }

            // While this package is already downloading, the install step receives null instead of
            // a request and no second download starts.
            if (targetStatus.isDownloading() || targetStatus.isInstalling()) {
                L.logIF("downloading...");

                return null;
            }

            PluginRecord installInfo = toInstallInfo(info);
            //save state
            PluginRecordStore.getInstance().save(installInfo);

            if (L.DEBUG) {
                L.logD("create download job");
            }
            Task<File> downloadTask = download(targetStatus, DownloadRequest.create().
                setUrl(info.filePath).
                setMd5(info.md5).
                setPackageName(info.packageName).
                setTargetFile(new File(installInfo.getApkPath())), target.callback);

            // Waits for the download so the install step starts only after it. On failure its
            // error, code 1002, ends the request.
            downloadTask.waitForCompletion();

            if (!downloadTask.isFaulted()) {
                target.installInfo = installInfo;
            } else {
                // Rethrows the download error, an EsException with code 1002, so the chain is
                // faulted.
                throw downloadTask.getError();
            }

            return target;
        }

    }

    /**
     * Validates the record, failing with code 1003. For an HTTP source it walks every stored
     * record of the package: it stops at once if the package is already loaded, skips records
     * whose apk is missing, and loads each remaining one. For an asset source, the apk must exist
     * and is loaded directly.
     */
    private static PluginRequest installPlugin(Task<PluginRequest> task) {
        PluginRequest target = task.getResult();
        PluginRecord installInfo = target.installInfo;
        if (installInfo == null) {
            throw new EsException(1003, "没有安装信息");
        }

        if (TextUtils.isEmpty(installInfo.getPackageName())) {
            throw new EsException(1003, "插件缺少包名");
        }

        if (TextUtils.isEmpty(installInfo.getApkPath())) {
            throw new EsException(1003, "插件本地地址错误");
        }

        PluginManager virtualApp = PluginManager.getInstance(Utils.getApp());

        if (installInfo.getUrl().startsWith("http")) {
            //clear old version
            List<PluginRecord> items = PluginRecordStore.getInstance().findByPackage(installInfo.getPackageName());
            if (L.DEBUG) {
                L.logD("已安装: " + items.size());
            }
            for (PluginRecord record : items) {
                if (virtualApp.getLoadedPlugin(record.getPackageName()) != null) {
                    return null;
                }

                if (L.DEBUG) {
                    L.logD("开始安装: " + record);
                }

                File targetApk = new File(record.getApkPath());
                if (!targetApk.exists()) {
                    L.logEF("本地插件不存在，继续");
                    continue;
                }

                // Example: versionCode 5 gives <installDir>/pkg/v5. If v5 does not exist yet, the
                // whole pkg directory, including any older v4, is deleted before loading.
                File targetDir = new File(EsPaths.getPluginInstallDir(), record.getPackageName() + File.separator + "v" + record.getVersionCode());
                if (!targetDir.exists()) {
                    File lastDir = targetDir.getParentFile();
                    if (lastDir != null && lastDir.exists()) {
                        L.logIF("delete old version");
                        FileUtils.delete(lastDir);
                    }
                }

                virtualApp.loadPlugin(targetApk, targetDir);
            }
        } else {
            L.logIF("开始安装");

            File targetApk = new File(installInfo.getApkPath());
            if (!targetApk.exists()) {
                throw new EsException(1003, "插件包不存在");
            }

            File targetDir = new File(EsPaths.getPluginInstallDir(), installInfo.getPackageName() + File.separator + "v" + installInfo.getVersionCode());
            virtualApp.loadPlugin(targetApk, targetDir);
        }

        // The chain's final result is not used; onInstallFinished only checks for a fault.
        return null;
    }

    public static PluginInstaller getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * If the package is already loaded, it removes the request, starts the next queued one, and
     * only then calls onSuccess. target.callback must be non-null here and in onInstallFinished,
     * because neither checks it.
     */
    public void startInstall(PluginRequest target) {
        L.logIF("prepare addons");

        if (L.DEBUG) {
            L.logD("安装插件:" + target);
        }

        String pkg = target.pkg;
        PluginManager virtualApp = PluginManager.getInstance(Utils.getApp());
        if (!TextUtils.isEmpty(pkg) && virtualApp.getLoadedPlugin(pkg) != null) {
            L.logIF("already have");

            requestQueue.remove(target);
            if (requestQueue.size() > 0) {
                startInstall(requestQueue.get(0));
            }

            target.callback.onSuccess(pkg);

            return;
        }

        // Only the first step names an executor. The later onSuccess steps use bolts' default
        // executor and run right after the previous step completes. continueWith runs whether or
        // not the chain faulted.
        Task.forResult(target)
            .onSuccess(loadInfoStep, EsExecutors.BACKGROUND)
            .onSuccess(downloadStep)
            .onSuccess(installStep)
            .continueWith(task -> onInstallFinished(pkg, task));
    }

    /**
     * Synchronized with install, so a request queued during completion either starts here or is
     * started by install itself. A non-EsException error is reported with code -1.
     */
    private synchronized Object onInstallFinished(String pkg, Task<PluginRequest> task) {
        PluginRequest target = requestQueue.remove(0);

        if (task.isFaulted()) {
            L.logEF("安装失败");
            Exception e = task.getError();
            int errCode = -1;
            if (e instanceof EsException) {
                errCode = ((EsException) e).getCode();
            }

            L.logW("plg install", e);
            reportInstallError(target.traceable, pkg, errCode, e.getMessage());

            target.callback.onError(pkg, errCode, e.getMessage());
        } else {
            L.logIF("安装成功");
            reportInstallSuccess(target.traceable, pkg);
            target.callback.onSuccess(pkg);
        }

        if (requestQueue.size() > 0) {
            startInstall(requestQueue.get(0));
        }

        return null;
    }

    /**
     * Only the request that makes the queue size 1 starts here. Later requests wait until
     * onInstallFinished, or the already-installed path in startInstall, starts the new head.
     */
    public synchronized void install(PluginRequest target) {
        requestQueue.add(target);
        if (requestQueue.size() > 1) {
            L.logIF("waiting");
            return;
        }

        startInstall(target);
    }

    /**
     * FileOutputStream needs the parent directory to exist. Any IOException propagates and faults
     * the install chain.
     */
    private void copyAssetToFile(Context context, String assetName, String targetPath) throws IOException {
        if (L.DEBUG) {
            L.logD("copy from assets");
        }

        InputStream in = context.getAssets().open(assetName);
        File targetFile = new File(targetPath);

        FileUtils.copy(in, new FileOutputStream(targetFile));
    }

    /**
     * Reports code 0. The ES package is attached only when EsManager has data for the traceable.
     */
    private void reportInstallSuccess(IEsTraceable traceable, String addonName) {
        PluginInstallEvent event = new PluginInstallEvent()
            .setPluginName(addonName)
            .setCode(0);

        EsData data = null;
        if ((data = EsManager.getInstance().getEsData(traceable)) != null) {
            event.setEsPackage(data.getEsPackage());
        }

        event.send();
    }

    private void reportInstallError(IEsTraceable traceable, String addonName, int code, String msg) {
        PluginInstallEvent event = new PluginInstallEvent()
            .setPluginName(addonName)
            .setCode(code)
            .setMessage(msg);

        EsData data = null;
        if ((data = EsManager.getInstance().getEsData(traceable)) != null) {
            event.setEsPackage(data.getEsPackage());
        }
        event.send();
    }

    /**
     * Mutable per-package download state. Only DOWNLOAD_START and INSTALL_START block a new
     * download, so a package whose download succeeded or failed can be downloaded again.
     */
    private static final class DownloadStatus {
        private String message;
        private DownloadState state = DownloadState.NONE;

        public void setError(String err) {
            state = DownloadState.DOWNLOAD_ERROR;
            message = err;
        }

        public boolean isDownloading() {
            return state == DownloadState.DOWNLOAD_START;
        }

        public boolean isInstalling() {
            return state == DownloadState.INSTALL_START;
        }

        public void markDownloadStart() {
            state = DownloadState.DOWNLOAD_START;
        }

        public void markDownloadSuccess() {
            state = DownloadState.DOWNLOAD_SUCCESS;
        }

        @Override
        public String toString() {
            return "Status{" +
                "state=" + state +
                ", message='" + message + '\'' +
                '}';
        }

        public enum DownloadState {
            NONE, DOWNLOAD_START, DOWNLOAD_SUCCESS, DOWNLOAD_ERROR, INSTALL_START,
            INSTALL_SUCCESS, INSTALL_ERROR
        }
    }

    /**
     * The caller fills in pkg, channel, callback and traceable; resolveInfo sets info and
     * downloadPlugin sets installInfo.
     */
    public static final class PluginRequest {
        public PlgInfoEntity info;
        public PluginRecord installInfo;
        public String pkg;
        public String channel;
        public PluginCallback callback;
        public IEsTraceable traceable;

        @Override
        public String toString() {
            return "PluginReqTarget{" +
                "pkg='" + pkg + '\'' +
                ", channel='" + channel + '\'' +
                ", callback=" + callback +
                '}';
        }
    }
}
