// Stand-in for the app item of the apk extractor library (com.github.ghmxr.apkextractor), which
// no registry serves: an installed app with its label and icon.
package com.github.ghmxr.apkextractor.items;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Label and icon are read through the PackageManager when the item is made.
 */
public class AppItem {
    private final String label;
    private final Drawable icon;

    public AppItem(Context context, PackageInfo info) {
        PackageManager pm = context.getPackageManager();
        label = info.applicationInfo.loadLabel(pm).toString();
        icon = info.applicationInfo.loadIcon(pm);
    }

    /**
     * The app's label.
     */
    public String getAppName() {
        return label;
    }

    /**
     * The app's icon.
     */
    public Drawable getIcon() {
        return icon;
    }
}
