package dradelor.sdk.core;

/**
 * SDK 状态
 */
public enum EsStatus {
    /** Before init ends. */
    STATUS_NONE,
    /** The ES folders exist. */
    STATUS_SUCCESS,
    /** Init ended, but the ES folders could not all be made. */
    STATUS_ERROR
}
