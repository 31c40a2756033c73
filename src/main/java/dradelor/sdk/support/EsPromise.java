/*
 * Settles a JS call: resolve with a result, or reject with error data.
 */
package dradelor.sdk.support;

/**
 * JS 调用的 promise
 */
public interface EsPromise {
    void resolve(Object data);

    void reject(Object data);
}
