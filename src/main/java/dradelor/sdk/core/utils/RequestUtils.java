/*
 * Applies the common timeouts, no caching and a JSON Accept header to HttpRequest objects. It also
 * turns a params map into the encrypted text body that POST requests send.
 */
package dradelor.sdk.core.utils;

import com.github.kevinsawicki.http.HttpRequest;

import crypto.CryptoUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * The settings every SDK request shares, and the encrypted form of request params.
 */
public final class RequestUtils {
    /**
     * Also read by PluginDownloader for its raw connections, so changing them affects downloads
     * too.
     */
    public static final int CONNECT_TIMEOUT_MS = 10_000;
    public static final int READ_TIMEOUT_MS = 15_000;

    private RequestUtils() {
    }

    public static HttpRequest wrapGet(HttpRequest req) {
        return common(req);
    }

    /** Call before sending: the body is the text of {@link #encodeParams}. */
    public static HttpRequest wrapPost(HttpRequest req) {
        // The body is Base64 text, so it is sent as text/plain in UTF-8 instead of as JSON.
        return common(req).contentType("text/plain", "UTF-8");
    }

    private static HttpRequest common(HttpRequest req) {
        return req.connectTimeout(CONNECT_TIMEOUT_MS).readTimeout(READ_TIMEOUT_MS).useCaches(false).acceptJson();
    }

    /** The params as a JSON object, encrypted by {@link CryptoUtils#encrypt}. */
    public static String encodeParams(Map<String, String> params) throws GeneralSecurityException {
        // The map becomes one JSON object string, UTF-8 encoded before encryption; {a=1} is sealed
        // as the bytes of {"a":"1"}.
        return CryptoUtils.encrypt(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
    }
}
