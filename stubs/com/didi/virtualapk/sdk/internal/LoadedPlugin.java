// Stand-in for the VirtualApk plugin host (com.didi.virtualapk.sdk), which no registry serves: a
// loaded plugin, whose Context wraps the host app's.
package com.didi.virtualapk.sdk.internal;

import android.content.Context;
import android.content.ContextWrapper;

public final class LoadedPlugin {
    private final Context context;

    public LoadedPlugin(Context hostContext) {
        context = new ContextWrapper(hostContext);
    }

    /**
     * The plugin's Context.
     */
    public Context getPluginContext() {
        return context;
    }
}
