/*
 * Public-field record of one plugin's server description, shaped for reflective filling, with
 * versionCode read as an int.
 */
package dradelor.sdk.core.plugin.entity;

/**
 * A plugin as the plugin info server describes it. filePath is a download url, or an asset name
 * when it does not start with "http".
 */
public class PlgInfoEntity {
    public String id;
    public String pluginName;
    public String packageName;
    public String filePath;
    public String md5;
    public int versionCode;
}
