/*
 * Builds ES folder paths under files/es without creating them, which EsCore.init does. Every call
 * needs EsContextHolder's Context already set.
 */
package dradelor.sdk.core.internal;

import java.io.File;

/**
 * ES 目录, all under the SDK Context's files folder: files/es/...
 */
public class EsDirs {

    private static File es(String name) {
        // Makes a fresh File on each call, so nothing is cached and the current Context is always
        // read.
        return new File(new File(EsContextHolder.getInstance().getContext().getFilesDir(), "es"), name);
    }

    /** @return ES 应用 (rpk) 目录 */
    public static File getRpkDir() {
        return es("rpk");
    }

    /** @return card 目录 */
    public static File getCardDir() {
        return es("card");
    }

    /** @return so 目录 */
    public static File getSoDir() {
        return es("so");
    }

    /** @return plugin 目录 */
    public static File getPluginDir() {
        return es("plugin");
    }

    /** @return runtime 目录 */
    public static File getRuntimeDir() {
        return es("runtime");
    }
}
