/*
 * Single shared access point for the SDK's version constants and a disk cache manager whose three
 * operations hand straight off to FileUtils and EsCacheCleaner. The instance and its manager are
 * made once when the class loads, so every caller shares the same manager.
 */
package dradelor.sdk.support.core;

import app.runtime.EsCacheCleaner;

import com.sunrain.toolkit.utils.FileUtils;

import dradelor.sdk.support.IDiskCacheManager;
import dradelor.sdk.support.model.EsCacheInfo;

import java.io.File;
import java.util.List;

/**
 * SDK 代理: the SDK's version and its disk cache manager.
 */
public class EsProxy {
    /**
     * Created eagerly at class load, so get() never returns null and needs no locking.
     */
    private static final EsProxy INSTANCE = new EsProxy();

    private static final int VERSION_CODE = 3811;
    private static final String VERSION_NAME = "3.8.11";

    /**
     * Never reassigned in this class; the cache cleaner tests swap it by reflection to force a
     * failure.
     */
    private final IDiskCacheManager diskCacheManager = new DiskCacheManager();

    private EsProxy() {
    }

    public static EsProxy get() {
        return INSTANCE;
    }

    public IDiskCacheManager getDiskCacheManager() {
        return diskCacheManager;
    }

    public int getDradeLorVersionCode() {
        return VERSION_CODE;
    }

    public String getDradeLorVersionName() {
        return VERSION_NAME;
    }

    /**
     * 磁盘缓存管理 over EsCacheCleaner
     */
    private static final class DiskCacheManager implements IDiskCacheManager {
        @Override
        public void clearCache(EsCacheInfo.CacheEntry entry) {
            // Removes whatever lies at the entry's path; the entry must be non-null because its
            // path is read directly.
            FileUtils.delete(new File(entry.path));
        }

        @Override
        public long clearNoWhiteApps(List<String> whiteApps) {
            // Returns the long from EsCacheCleaner unchanged; the tests expect it to be the bytes
            // cleared, for example 180.
            return EsCacheCleaner.clearNoWhiteAppsAsync(whiteApps);
        }

        @Override
        public long getEsCacheSizeNoWhiteApps(List<String> whiteApps) {
            // Only measures; the tests expect no file to be deleted by this call.
            return EsCacheCleaner.calculateClearableSize(whiteApps);
        }
    }
}
