/*
 * Plain mutable holder for one home keyboard entry, where type decides how the entry is shown. A
 * new instance has type 0, which by the class rule counts as a web app.
 */
package com.jalrevio.runtime.helper.virtual;

/**
 * One app of the home keyboard: type 1 is installed, type 2 comes from USB, any other is a web app.
 */
public class AppModel {
    /**
     * Not checked, so any int is accepted, and every value other than 1 or 2 is treated as a web
     * app.
     */
    private int type;
    private String packageName;
    private String appName;
    /** Image path or URL of the icon, used for every type but 1. */
    private String apkIcon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getApkIcon() {
        return apkIcon;
    }

    public void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }
}
