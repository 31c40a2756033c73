/*
 * Singleton whose clear deletes the es folder under the application cache dir, which is a
 * different tree from the files/es folders that EsDirs builds.
 */
package app.cache;

import com.sunrain.toolkit.utils.FileUtils;

import dradelor.sdk.core.internal.EsContextHolder;

import java.io.File;

/**
 * ES 缓存管理: owns the folder es/ under the app's cache folder, apart from the ES app folders.
 */
public class EsCacheManager {
    private static final EsCacheManager INSTANCE = new EsCacheManager();

    private EsCacheManager() {
    }

    public static EsCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清空缓存: deletes the folder with all it holds.
     */
    public void clear() {
        // Needs EsContextHolder to be initialised first, because with a null Context this call
        // throws.
        FileUtils.delete(new File(EsContextHolder.getInstance().getContext().getCacheDir(), "es"));
    }
}
