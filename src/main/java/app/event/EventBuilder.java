/*
 * Base of the event builders. Subclasses pass a fixed type and add typed setters that call put,
 * and report emits the type and fields together.
 */
package app.event;

import com.sunrain.toolkit.utils.log.L;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the stats events: a type and the fields set on it, in the order they were set.
 */
public abstract class EventBuilder {
    private final String type;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    protected EventBuilder(String type) {
        this.type = type;
    }

    protected void put(String key, Object value) {
        fields.put(key, value);
    }

    /**
     * The stats service is not rebuilt. As a plain stand-in for it, the event is written as one
     * log line through L (line breaks inside values are escaped to keep it one line).
     */
    public void report() {
        // Map toString gives {key=value, ...} in set order. For example, an error event with
        // message x becomes: event error {message=x}.
        L.logIF(("event " + type + " " + fields).replace("\n", "\\n"));
    }
}
