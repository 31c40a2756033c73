package dradelor.sdk.support;

import dradelor.sdk.support.model.a_2;

import java.util.List;

/**
 * 磁盘缓存管理
 */
public interface g {
    /**
     * Deletes the entry's path.
     */
    void clearCache(a_2.a_3 entry);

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
