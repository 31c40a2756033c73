/*
 * Reads server addresses from system properties on every call, so a missing setting gives an empty
 * string.
 */
package dradelor.sdk.core.internal;

/**
 * Server addresses of the SDK, taken from settings (system properties); none is built in.
 */
public final class EsUrls {
    private EsUrls() {
    }

    /** The plugin info request, from the "es.plugin.info.url" setting; "" when unset. */
    public static String getPluginInfoUrl() {
        return System.getProperty("es.plugin.info.url", "");
    }
}
