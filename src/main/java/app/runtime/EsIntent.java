/*
 * Intent subclass carrying an extra byte of custom flags, set by OR-ing bits in and tested by
 * requiring every bit of the mask. Copies start with no flags.
 */
package app.runtime;

import android.content.Intent;

import java.net.URISyntaxException;

/**
 * 附带自定义标记位的 Intent
 */
public class EsIntent extends Intent {
    private byte flags;

    public EsIntent() {
    }

    public static EsIntent fromUri(String uri, int flags) throws URISyntaxException {
        return new EsIntent(Intent.parseUri(uri, flags));
    }

    public EsIntent(String action) {
        super(action);
    }

    public EsIntent(Intent o) {
        super(o);
    }

    public void addFlag(byte flag) {
        flags |= flag;
    }

    public boolean hasFlag(byte flag) {
        // Example: flags 0b0101 with mask 0b0100 gives true; with mask 0b0110 it gives false.
        return (flags & flag) == flag;
    }
}
