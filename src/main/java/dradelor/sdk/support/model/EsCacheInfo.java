/*
 * Groups five cache entries, each a size in bytes and a path, and sums their sizes. Entries are
 * set and read one by one; any may stay null, and the total treats those as zero.
 */
package dradelor.sdk.support.model;

/**
 * ES 缓存信息: the card, plugin, rpk, runtime and so entries; an entry is null when missing.
 */
public class EsCacheInfo {
    /**
     * Getters hand back these same entry objects, so changing a returned entry's size changes the
     * next total.
     */
    private CacheEntry card;
    private CacheEntry plugin;
    private CacheEntry rpk;
    private CacheEntry runtime;
    private CacheEntry so;

    public void setCard(CacheEntry card) {
        this.card = card;
    }

    public void setPlugin(CacheEntry plugin) {
        this.plugin = plugin;
    }

    public void setRpk(CacheEntry rpk) {
        this.rpk = rpk;
    }

    public void setRuntime(CacheEntry runtime) {
        this.runtime = runtime;
    }

    public void setSo(CacheEntry so) {
        this.so = so;
    }

    public CacheEntry getCard() {
        return card;
    }

    public CacheEntry getPlugin() {
        return plugin;
    }

    public CacheEntry getRpk() {
        return rpk;
    }

    public CacheEntry getRuntime() {
        return runtime;
    }

    public CacheEntry getSo() {
        return so;
    }

    /**
     * @return 所有实体的大小之和, a missing entry counting 0
     */
    public long getTotalSize() {
        long total = 0L;
        // A fresh array is built on each call, so the current value of every field is read.
        // Example: card 70, so 50 and the rest null gives 120.
        for (CacheEntry entry : new CacheEntry[]{card, plugin, rpk, runtime, so}) {
            total += entry == null ? 0L : entry.size;
        }
        return total;
    }

    /**
     * 缓存实体
     */
    public static class CacheEntry {
        /** 大小 [byte] */
        public long size;
        /** 路径 */
        public String path;
    }
}
