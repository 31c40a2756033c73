/*
 * Reflective reply parser. It reads message and, when result is an object, builds an instance of
 * the given type. It copies matching keys into that instance's public non-static fields, reading
 * int and long fields as numbers and all others as strings.
 */
package dradelor.sdk.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A server reply: {"message": ..., "result": {...}}. result is null when the reply carries none.
 */
public class NewBaseEntity {
    public Object result;
    public String message;

    /**
     * Parses json, filling a new type from the reply's result: each public field takes the value
     * of the key of the same name.
     */
    public static NewBaseEntity getJsonObject(String json, Class<?> type) throws JSONException, ReflectiveOperationException {
        JSONObject reply = new JSONObject(json);
        NewBaseEntity entity = new NewBaseEntity();
        entity.message = reply.optString("message", null);
        JSONObject result = reply.optJSONObject("result");
        if (result != null) {
            // Needs an accessible no-argument constructor; without one, the
            // ReflectiveOperationException reaches the caller.
            Object target = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                String key = field.getName();
                // Skipped fields keep their defaults: {"id":null} leaves id null, and a missing
                // versionCode leaves 0.
                if (Modifier.isStatic(field.getModifiers()) || !result.has(key) || result.isNull(key)) {
                    continue;
                }
                if (field.getType() == int.class) {
                    field.setInt(target, result.getInt(key));
                } else if (field.getType() == long.class) {
                    field.setLong(target, result.getLong(key));
                } else {
                    field.set(target, result.getString(key));
                }
            }
            entity.result = target;
        }
        return entity;
    }
}
