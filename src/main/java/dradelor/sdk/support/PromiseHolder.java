/*
 * Fluent wrapper that collects data and a message, then settles the promise when a send method is
 * called. message is used only on failure.
 */
package dradelor.sdk.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Settles a promise: success resolves with the data; failure rejects with the map {data, message}.
 */
public class PromiseHolder {
    private final EsPromise promise;
    private Object data;
    private String message;

    private PromiseHolder(EsPromise promise) {
        this.promise = promise;
    }

    public static PromiseHolder create(EsPromise promise) {
        return new PromiseHolder(promise);
    }

    public PromiseHolder singleData(Object data) {
        this.data = data;
        return this;
    }

    public PromiseHolder message(String message) {
        this.message = message;
        return this;
    }

    public void sendSuccess() {
        promise.resolve(data);
    }

    public void sendFailed() {
        // The reject map always has both keys, even with null values; message("x") alone gives
        // data null and message x.
        Map<String, Object> result = new HashMap<>();
        result.put("data", data);
        result.put("message", message);
        promise.reject(result);
    }
}
