package dradelor.sdk.core.internal;

import java.io.File;

/**
 * 一个运行中的 ES 应用
 */
public class k1 {
    private final String esPackage;

    public k1(String esPackage) {
        this.esPackage = esPackage;
    }

    /**
     * @return 应用信息; the running app holds it itself
     */
    public k1 g() {
        return this;
    }

    /**
     * @return 应用包; the running app holds it itself
     */
    public k1 b() {
        return this;
    }

    /**
     * @return 应用在 ES apps 目录中的文件夹
     */
    public File T() {
        return new File(a_2.c(), esPackage);
    }
}
