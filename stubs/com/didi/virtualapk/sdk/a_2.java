// Stand-in for the VirtualApk plugin host (com.didi.virtualapk.sdk), which no registry serves: a
// plain host that copies a plugin apk into place and keeps what it installed; it does not run the
// plugin's code.
package com.didi.virtualapk.sdk;

import android.content.Context;

import com.didi.virtualapk.sdk.internal.c;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One host per process. Installed plugins are kept by package name.
 */
public final class a_2 {
    private static a_2 instance;

    private final Context hostContext;
    private final Map<String, c> plugins = new ConcurrentHashMap<>();

    private a_2(Context hostContext) {
        this.hostContext = hostContext;
    }

    public static synchronized a_2 l(Context context) {
        if (instance == null) {
            instance = new a_2(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The loaded plugin of pkg, or null.
     */
    public c p(String pkg) {
        return plugins.get(pkg);
    }

    /**
     * Copies apk into dir as base.apk and loads it under the package named by dir's parent
     * folder (callers lay dir out as installDir/pkg/vCode). A failed copy throws.
     */
    public void w(File apk, File dir) {
        try {
            Files.createDirectories(dir.toPath());
            Files.copy(apk.toPath(), new File(dir, "base.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        plugins.put(dir.getParentFile().getName(), new c(hostContext));
    }
}
