/*
 * Resolves the apk and install folders under the plugin dir, trying to create them on every
 * request.
 */
package dradelor.sdk.core.internal;

import java.io.File;

/**
 * Folders inside the ES plugin folder; each is made when asked for.
 */
public final class EsPaths {
    private EsPaths() {
    }

    /** Downloaded or copied plugin apks. */
    public static File getPluginApkDir() {
        return dir("apk");
    }

    /** Installed plugins, laid out as pkg/v<versionCode>. */
    public static File getPluginInstallDir() {
        return dir("install");
    }

    private static File dir(String name) {
        File dir = new File(EsDirs.getPluginDir(), name);
        // mkdirs does nothing for an existing folder, and its result is ignored, so the returned
        // folder may not exist.
        dir.mkdirs();
        return dir;
    }
}
