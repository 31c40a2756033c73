// Stand-in for the VirtualApk plugin host (com.didi.virtualapk.sdk), which no registry serves: a
// plain host that copies a plugin apk into place and keeps what it installed; it does not run the
// plugin's code.
package com.didi.virtualapk.sdk;

import android.content.Context;

import com.didi.virtualapk.sdk.internal.LoadedPlugin;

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
public final class PluginManager {
    private static PluginManager instance;

    private final Context hostContext;
    private final Map<String, LoadedPlugin> plugins = new ConcurrentHashMap<>();

    private PluginManager(Context hostContext) {
        this.hostContext = hostContext;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The loaded plugin of pkg, or null.
     */
    public LoadedPlugin getLoadedPlugin(String pkg) {
        return plugins.get(pkg);
    }

    /**
     * Copies apk into dir as base.apk and loads it under the package named by dir's parent
     * folder (callers lay dir out as installDir/pkg/vCode). A failed copy throws.
     */
    public void loadPlugin(File apk, File dir) {
        try {
            Files.createDirectories(dir.toPath());
            Files.copy(apk.toPath(), new File(dir, "base.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        plugins.put(dir.getParentFile().getName(), new LoadedPlugin(hostContext));
    }
}
