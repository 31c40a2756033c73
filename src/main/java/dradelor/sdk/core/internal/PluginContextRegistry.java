/*
 * Singleton indirection that lets core code ask for a plugin Context without depending on the
 * installer. Until setResolver is called, every lookup returns null.
 */
package dradelor.sdk.core.internal;

import android.content.Context;

/**
 * Lets any code look up a loaded plugin's Context by package name; the plugin installer sets the
 * resolver that does the look-up.
 */
public final class PluginContextRegistry {
    private static final PluginContextRegistry INSTANCE = new PluginContextRegistry();

    private volatile Resolver resolver;

    public interface Resolver {
        /** The Context of the plugin pkg, or null when it is not loaded. */
        Context resolve(String pkg);
    }

    public static PluginContextRegistry getInstance() {
        return INSTANCE;
    }

    public void setResolver(Resolver resolver) {
        this.resolver = resolver;
    }

    /** The Context of the plugin pkg, or null when it is not loaded or no resolver is set. */
    public Context getPluginContext(String pkg) {
        // Reading the volatile field once means a concurrent setResolver cannot swap it between
        // the null check and the call.
        Resolver r = resolver;
        return r == null ? null : r.resolve(pkg);
    }
}
