/*
 * Progress, success and error callbacks for one plugin install, keyed by package.
 */
package download;

/**
 * Hears how one plugin install goes.
 */
public interface PluginCallback {
    void onProgress(String pkg, long total, long cursor);

    void onSuccess(String pkg);

    void onError(String pkg, int code, String message);
}
