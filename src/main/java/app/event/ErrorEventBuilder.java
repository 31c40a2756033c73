/*
 * Builder for error events. Each setter stores one field in the base map and returns this, so
 * calls chain before report.
 */
package app.event;

/**
 * 错误事件 (type "error"): a message, its error type and a tag.
 */
public class ErrorEventBuilder extends EventBuilder {
    public ErrorEventBuilder() {
        super("error");
    }

    public ErrorEventBuilder setMessage(String message) {
        put("message", message);
        return this;
    }

    /**
     * Stored as the field named type, which is separate from the event's own type, error.
     */
    public ErrorEventBuilder setType(String type) {
        put("type", type);
        return this;
    }

    public ErrorEventBuilder setTag(String tag) {
        put("tag", tag);
        return this;
    }
}
