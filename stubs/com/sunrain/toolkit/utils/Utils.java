// Stand-in for the com.sunrain.toolkit utility library, which no registry serves: the holder of
// the Application that its other utilities read.
package com.sunrain.toolkit.utils;

import android.app.Application;

/**
 * Keeps the Application given to init.
 */
public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application app) {
        Utils.app = app;
    }

    public static Application getApp() {
        return app;
    }
}
