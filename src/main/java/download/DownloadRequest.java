/*
 * Fluent builder for one download job. All fields start null, and each setter returns this so a
 * request is built in one chain from create.
 */
package download;

import java.io.File;

/**
 * What to download and where: the url, the target file, the package it is for and the md5 the
 * file must have (none checked when empty).
 */
public class DownloadRequest {
    private String url;
    private String md5;
    private String packageName;
    private File targetFile;

    public static DownloadRequest create() {
        return new DownloadRequest();
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null md5 also skips the check, and a set value is compared ignoring case.
     */
    public DownloadRequest setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public DownloadRequest setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Must be set before downloading. The file is overwritten and is deleted again if the download
     * fails.
     */
    public DownloadRequest setTargetFile(File targetFile) {
        this.targetFile = targetFile;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public File getTargetFile() {
        return targetFile;
    }
}
