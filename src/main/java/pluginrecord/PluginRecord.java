/*
 * Mutable record of one saved plugin version whose setters each return this, letting
 * PluginRecordStore fill a record in one expression while reading JSON. No field is checked or
 * required; unset strings stay null and the version code stays 0.
 */
package pluginrecord;

/**
 * One version of a plugin as saved locally: where it came from, its apk and its install folder.
 */
public class PluginRecord {
    private String id;
    private String pluginName;
    private String packageName;
    private String url;
    /**
     * Stored exactly as given; nothing here compares it with the apk.
     */
    private String md5;
    /**
     * Together with packageName this identifies a record: PluginRecordStore replaces an earlier
     * record with the same pair.
     */
    private int versionCode;
    private String apkPath;
    private String installDir;

    public PluginRecord setId(String id) {
        this.id = id;
        return this;
    }

    public PluginRecord setPluginName(String pluginName) {
        this.pluginName = pluginName;
        return this;
    }

    public PluginRecord setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public PluginRecord setUrl(String url) {
        this.url = url;
        return this;
    }

    public PluginRecord setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public PluginRecord setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public PluginRecord setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public PluginRecord setInstallDir(String installDir) {
        this.installDir = installDir;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getInstallDir() {
        return installDir;
    }

    @Override
    public String toString() {
        // Shows only package, version code and apk path, for example PluginRecord{com.a v3,
        // apk=/d/a.apk}; a null field prints as null.
        return "PluginRecord{" + packageName + " v" + versionCode + ", apk=" + apkPath + '}';
    }
}
