/*
 * Unchecked SDK error that carries an int code beside the message, read back through getCode.
 */
package dradelor.sdk.support;

/**
 * An SDK failure with a numeric code for callers and reports.
 */
public class EsException extends RuntimeException {
    private final int code;

    public EsException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
