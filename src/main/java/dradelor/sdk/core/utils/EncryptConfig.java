/*
 * Read on each call. Unset, or any value other than true (case ignored), means off.
 */
package dradelor.sdk.core.utils;

/**
 * Whether SDK requests go encrypted: on only when the "es.encrypt.enabled" setting (a system
 * property) is "true".
 */
public final class EncryptConfig {
    private EncryptConfig() {
    }

    public static boolean isEnabled() {
        return Boolean.getBoolean("es.encrypt.enabled");
    }
}
