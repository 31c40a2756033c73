/*
 * A running ES app known only by its package name. Both accessors return this same object, and
 * getAppDir points at its folder under the rpk dir, for example rpk/a.b.
 */
package dradelor.sdk.core.internal;

import java.io.File;

/**
 * 一个运行中的 ES 应用
 */
public class EsApp {
    private final String esPackage;

    public EsApp(String esPackage) {
        this.esPackage = esPackage;
    }

    /**
     * @return 应用信息; the running app holds it itself
     */
    public EsApp getAppInfo() {
        return this;
    }

    /**
     * @return 应用包; the running app holds it itself
     */
    public EsApp getAppPackage() {
        return this;
    }

    /**
     * @return 应用在 ES apps 目录中的文件夹
     */
    public File getAppDir() {
        return new File(EsDirs.getRpkDir(), esPackage);
    }
}
