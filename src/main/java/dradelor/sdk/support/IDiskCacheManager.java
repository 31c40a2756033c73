package dradelor.sdk.support;

import dradelor.sdk.support.model.EsCacheInfo;

import java.util.List;

/**
 * 磁盘缓存管理
 */
public interface IDiskCacheManager {
    /**
     * Deletes the entry's path.
     */
    void clearCache(EsCacheInfo.CacheEntry entry);

    /**
     * Clears the ES cache but white-listed and running apps.
     *
     * @return the bytes cleared
     */
    long clearNoWhiteApps(List<String> whiteApps);

    /**
     * @return the bytes that clearNoWhiteApps would clear
     */
    long getEsCacheSizeNoWhiteApps(List<String> whiteApps);
}
