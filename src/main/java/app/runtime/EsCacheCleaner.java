/*
 * Measures and clears the ES disk cache. calculateClearableSize and clearNoWhiteApps follow the
 * same steps. Each returns 0 unless the core status is STATUS_SUCCESS or STATUS_ERROR, measures
 * the rpk, card, plugin, so and runtime directories into an EsCacheInfo, and then walks each
 * top-level entry of the rpk directory, skipping names in the exclude list and directories of
 * running apps. The calculate path only sums lengths. The clear path also deletes each counted
 * entry and, when no app is running, clears the plugin, so and runtime entries and EsCacheManager.
 * clearNoWhiteAppsAsync runs the clear on a pooled thread and blocks until it returns.
 */
package app.runtime;

import app.cache.EsCacheManager;

import com.sunrain.toolkit.utils.ConvertUtils;
import com.sunrain.toolkit.utils.FileUtils;
import com.sunrain.toolkit.utils.ThreadUtils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.EsStatus;
import dradelor.sdk.core.EsCore;
import dradelor.sdk.core.internal.EsApp;
import dradelor.sdk.core.internal.EsDirs;
import dradelor.sdk.core.internal.EsRuntime;
import dradelor.sdk.support.IDiskCacheManager;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.model.EsCacheInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 清理ES缓存
 */
public class EsCacheCleaner {

    /**
     * 计算可清理的 es 缓存大小
     */
    public static long calculateClearableSize(List<String> excludeSubs) {
        if (L.DEBUG) L.logD("----------------------------------------");
        if (L.DEBUG) L.logD("calculate-es-manager cache checking...");
        try {
            EsStatus status = EsCore.getInstance().getStatus();
            // Only STATUS_SUCCESS and STATUS_ERROR go on; any other status returns 0 without
            // reading the disk.
            if (status != EsStatus.STATUS_SUCCESS && status != EsStatus.STATUS_ERROR) {
                return 0;
            }

            //获取es缓存信息
            final EsCacheInfo cacheModel = new EsCacheInfo();
            // A setter receives null when its directory is missing or measuring it throws, so
            // every getter below may return null and is read with a null check. Card is measured
            // and logged but never added to the total.
            cacheModel.setRpk(measureEntry(EsDirs.getRpkDir()));
            cacheModel.setCard(measureEntry(EsDirs.getCardDir()));
            cacheModel.setPlugin(measureEntry(EsDirs.getPluginDir()));
            cacheModel.setSo(measureEntry(EsDirs.getSoDir()));
            cacheModel.setRuntime(measureEntry(EsDirs.getRuntimeDir()));

            if (L.DEBUG) L.logD("build es cache dirs, start calculate size...");
            L.logIF("cache-manager size:" + ConvertUtils.byte2FitMemorySize(cacheModel.getTotalSize(), 1));
            if (L.DEBUG) {
                L.logD("rpk: " + ConvertUtils.byte2FitMemorySize(cacheModel.getRpk() == null ? 0L : cacheModel.getRpk().size, 1));
                L.logD("card: " + ConvertUtils.byte2FitMemorySize(cacheModel.getCard() == null ? 0L : cacheModel.getCard().size, 1));
                L.logD("so: " + ConvertUtils.byte2FitMemorySize(cacheModel.getSo() == null ? 0L : cacheModel.getSo().size, 1));
                L.logD("plugin: " + ConvertUtils.byte2FitMemorySize(cacheModel.getPlugin() == null ? 0L : cacheModel.getPlugin().size, 1));
                L.logD("runtime: " + ConvertUtils.byte2FitMemorySize(cacheModel.getRuntime() == null ? 0L : cacheModel.getRuntime().size, 1));
            }

            L.logIF("cache-manager trigger clear");

            //跳过白名单和正在运行的app
            long totalSize = 0L;
            // These are the top-level entries of the same directory measured into rpk above. The
            // array is empty when the directory is missing.
            File[] files = getEsCacheDirs();
            // This is null when EsCore.getInstance().isRuntimeStarted() is false or
            // EsRuntime.getRunning() is null. Single slots can also be null where the path lookup
            // failed.
            final File[] runningApps = getRunningAppDirs();
            if (runningApps != null) {
                //输出所有正在运行的app
                for (File runningApp : runningApps) {
                    // Slots left null by a failed path lookup are skipped when logging.
                    if (runningApp != null) {
                        L.logEF("running apps : " + runningApp.getName());
                    }
                }
            }

            // The label lets a match found in the inner running-app loop jump straight to the next
            // cache entry, so that entry's length is never added.
            MAIN:
            for (File file : files) {
                // Matching is by the entry's bare name, not its path; a null or empty list
                // excludes nothing.
                if (excludeSubs != null && !excludeSubs.isEmpty() && excludeSubs.contains(file.getName())) {
                    L.logIF("cache-manager white list contains [ " + file.getName() + " ] not clear");
                    continue;
                }

                if (runningApps != null) {
                    for (File runningApp : runningApps) {
                        // File.equals compares abstract pathnames, so a running app is skipped
                        // only when its app directory path equals the listed entry's path exactly;
                        // null slots never match.
                        if (file.equals(runningApp)) {
                            continue MAIN;
                        }
                    }
                }
                // Example: entries a, b and c of 10, 20 and 30 bytes, with excludeSubs [b] and c
                // running, give 10.
                totalSize += FileUtils.getLength(file);
            }
            // The plugin, so and runtime entries are counted only when no app is running, that is
            // when the array is null or empty.
            if (runningApps == null || runningApps.length == 0) {
                // The rpk total from cacheModel is not added here, because its entries were
                // already summed one by one in the loop above.
                totalSize += (cacheModel.getPlugin() == null) ? 0 : cacheModel.getPlugin().size;
                totalSize += (cacheModel.getSo() == null) ? 0 : cacheModel.getSo().size;
                totalSize += (cacheModel.getRuntime() == null) ? 0 : cacheModel.getRuntime().size;
            }

            L.logIF("calculate white clear total size = " + totalSize + " [byte]");
            L.logIF("calculate white clear done.");

            return totalSize;
        } catch (Exception e) {
            // Any exception is logged, and the method falls through to return 0 rather than a
            // partial total.
            L.logE("calculate-es-manager error : " + e.getMessage());
        }
        return 0;
    }

    /**
     * 清除磁盘缓存实体
     *
     * @param diskCacheManager diskCacheManager
     * @param cacheEntry       cacheEntry
     * @return cacheEntry.size
     */
    private static long clearDiskCacheEntry(IDiskCacheManager diskCacheManager,
                                            EsCacheInfo.CacheEntry cacheEntry) {
        // The size returned is the one recorded at measuring time, not a fresh one; a null manager
        // or entry clears nothing and returns 0.
        if (diskCacheManager != null && cacheEntry != null) {
            diskCacheManager.clearCache(cacheEntry);
            return cacheEntry.size;
        }
        return 0L;
    }

    /**
     * 清理 es
     */
    public static long clearNoWhiteAppsAsync(List<String> excludeSubs) {
        try {
            // get() blocks the calling thread until the pooled task finishes, so the async name
            // refers only to the thread the work runs on.
            return ThreadUtils.getCachedPool()
                    .submit(() -> clearNoWhiteApps(excludeSubs))
                    .get();
        } catch (InterruptedException e) {
            // get() clears the interrupt flag when it throws, so it is set again here for callers
            // further up the stack; 0 is returned.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Exceptions thrown inside clearNoWhiteApps arrive wrapped here; only the cause is
            // logged, and 0 is returned.
            L.logE("clear-es-manager error : " + e.getCause());
        }
        return 0;
    }

    /**
     * Same scan as calculateClearableSize, but it deletes what it counts and has no catch of its
     * own, so failures reach clearNoWhiteAppsAsync as ExecutionException.
     */
    private static Long clearNoWhiteApps(List<String> excludeSubs) {
        if (L.DEBUG) L.logD("----------------------------------------");
        if (L.DEBUG) L.logD("clearNoWhiteApps-es-manager cache checking...");

        EsStatus status = EsCore.getInstance().getStatus();
        if (status != EsStatus.STATUS_SUCCESS && status != EsStatus.STATUS_ERROR) {
            return 0L;
        }

        //获取es缓存信息
        final EsCacheInfo cacheModel = new EsCacheInfo();
        // All sizes are taken before anything is deleted, so the plugin, so and runtime amounts
        // added later reflect the state at entry.
        cacheModel.setRpk(measureEntry(EsDirs.getRpkDir()));
        cacheModel.setCard(measureEntry(EsDirs.getCardDir()));
        cacheModel.setPlugin(measureEntry(EsDirs.getPluginDir()));
        cacheModel.setSo(measureEntry(EsDirs.getSoDir()));
        cacheModel.setRuntime(measureEntry(EsDirs.getRuntimeDir()));

        if (L.DEBUG) L.logD("build es cache dirs, start calculate size...");
        L.logIF("cache-manager size:" + ConvertUtils.byte2FitMemorySize(cacheModel.getTotalSize(), 1));
        if (L.DEBUG) {
            L.logD("rpk: " + ConvertUtils.byte2FitMemorySize(cacheModel.getRpk() == null ? 0L : cacheModel.getRpk().size, 1));
            L.logD("card: " + ConvertUtils.byte2FitMemorySize(cacheModel.getCard() == null ? 0L : cacheModel.getCard().size, 1));
            L.logD("so: " + ConvertUtils.byte2FitMemorySize(cacheModel.getSo() == null ? 0L : cacheModel.getSo().size, 1));
            L.logD("plugin: " + ConvertUtils.byte2FitMemorySize(cacheModel.getPlugin() == null ? 0L : cacheModel.getPlugin().size, 1));
            L.logD("runtime: " + ConvertUtils.byte2FitMemorySize(cacheModel.getRuntime() == null ? 0L : cacheModel.getRuntime().size, 1));
        }

        L.logIF("cache-manager trigger clear");

        //删除白名单以外且未在运行的app
        long totalSize = 0L;
        File[] files = getEsCacheDirs();
        final File[] runningApps = getRunningAppDirs();

        //输出所有正在运行的app
        if (runningApps != null) {
            for (File runningApp : runningApps) {
                if (runningApp != null) {
                    L.logEF("running apps : " + runningApp.getName());
                }
            }
        }

        for (File file : files) {
            String name = file.getName();

            //如果有白名单 同时包含的不进行删除
            if (excludeSubs != null && !excludeSubs.isEmpty() && excludeSubs.contains(name)) {
                L.logIF("cache-manager white list contains [ " + name + " ] not clear");
                continue;
            }

            // A flag with break takes the place of the labelled continue used in
            // calculateClearableSize; the result for each entry is the same.
            boolean skip = false;

            //正在运行的app不进行删除
            if (runningApps != null) {
                for (File runningApp : runningApps) {
                    if (file.equals(runningApp)) {
                        skip = true;
                        break;
                    }
                }
            }

            if (skip) continue;

            // The length is read before the delete so the total covers the entry as it was; it is
            // added whatever FileUtils.delete returns.
            totalSize += FileUtils.getLength(file);
            FileUtils.delete(file);
        }


        // The shared plugin, so and runtime entries and EsCacheManager are cleared only when no
        // app is running.
        if (runningApps == null || runningApps.length == 0) {
            // When the manager is null, clearDiskCacheEntry clears nothing, yet each measured size
            // below is still added to the total.
            IDiskCacheManager diskCacheManager = EsProxy.get().getDiskCacheManager();

            clearDiskCacheEntry(diskCacheManager, cacheModel.getPlugin());
            totalSize += (cacheModel.getPlugin() == null) ? 0 : cacheModel.getPlugin().size;

            clearDiskCacheEntry(diskCacheManager, cacheModel.getSo());
            totalSize += (cacheModel.getSo() == null) ? 0 : cacheModel.getSo().size;

            clearDiskCacheEntry(diskCacheManager, cacheModel.getRuntime());
            totalSize += (cacheModel.getRuntime() == null) ? 0 : cacheModel.getRuntime().size;

            EsCacheManager.getInstance().clear();
        }

        L.logIF("clear white clear total size = " + totalSize + " [byte]");
        L.logIF("clear white clear done.");

        return totalSize;
    }

    /**
     * Returns null for a missing file or on any exception, and callers treat null as zero bytes;
     * path holds the absolute path.
     */
    private static EsCacheInfo.CacheEntry measureEntry(File file) {
        EsCacheInfo.CacheEntry entry = null;
        try {
            if (FileUtils.isFileExists(file)) {
                entry = new EsCacheInfo.CacheEntry();
                entry.path = file.getAbsolutePath();
                entry.size = FileUtils.getLength(file);
            }
        } catch (Exception e) {
            L.logW("cal file size", e);
        }
        return entry;
    }

    private static File[] getEsCacheDirs() {
        File file = EsDirs.getRpkDir();
        // A missing rpk directory yields an empty array, so the callers' loops run zero times.
        return file.exists() ? file.listFiles() : new File[]{};
    }

    private static File[] getRunningAppDirs() {
        if (EsCore.getInstance().isRuntimeStarted()) {
            EsRuntime es = EsRuntime.getRunning();
            if (es != null) {
                List<EsApp> apps = es.getRunningApps();
                File[] files = new File[apps.size()];
                for (int i = 0; i < apps.size(); i++) {
                    try {
                        // An exception from any getter in this chain leaves the slot null rather
                        // than removing it, so the array length always equals apps.size().
                        files[i] = apps.get(i).getAppInfo().getAppPackage().getAppDir();
                    } catch (Exception ignored) {
                    }
                }
                return files;
            }
        }
        return null;
    }
}
