/*
 * Static helper that deletes the folder of one ES package version under the rpk dir and passes the
 * delete result to L.logIF.
 */
package app.runtime;

import android.text.TextUtils;

import com.sunrain.toolkit.utils.FileUtils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.internal.EsDirs;

import java.io.File;

/**
 * Removes one downloaded version of an ES package. The apps folder holds
 * {@code <esPackage>/<esVersion>}; the cache cleaner treats each package folder as one entry.
 */
public final class EsPackageRemover {
    private EsPackageRemover() {
    }

    /**
     * An empty package or version is ignored, since it would name the whole package or apps
     * folder.
     */
    public static void remove(String esPackage, String esVersion) {
        if (TextUtils.isEmpty(esPackage) || TextUtils.isEmpty(esVersion)) return;
        // Package a.b with version 3 gives rpk/a.b/3. Only that version folder goes, and the
        // package folder stays even when it is left empty.
        File dir = new File(new File(EsDirs.getRpkDir(), esPackage), esVersion);
        L.logIF("remove es package " + dir + " : " + FileUtils.delete(dir));
    }
}
