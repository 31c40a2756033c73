/*
 * Pairs a setter Method with its parameter type and converts a raw JSON value into that type so
 * the setter can be invoked reflectively. convert returns null instead of throwing whenever the
 * value does not fit.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * EsData 的一个 setter 及其参数类型
 */
public class EsDataSetter {
    public final Method method;
    private final Class<?> parameterType;

    public EsDataSetter(Method method, Class<?> parameterType) {
        this.method = method;
        this.parameterType = parameterType;
    }

    /**
     * 把 JSON 值转换为参数类型, by org.json's own coercion rules (e.g. "7" to 7).
     *
     * @return the converted value, or null when the value is null or can't be converted
     */
    public Object convert(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        try {
            // Wrapping the value in a throwaway JSONObject lets the typed getters apply their
            // coercion. For an int target, "7" yields 7, while "abc" throws JSONException and ends
            // as null.
            JSONObject holder = new JSONObject().put("v", value);
            if (parameterType == String.class) {
                return holder.getString("v");
            } else if (parameterType == int.class || parameterType == Integer.class) {
                return holder.getInt("v");
            } else if (parameterType == long.class || parameterType == Long.class) {
                return holder.getLong("v");
            } else if (parameterType == boolean.class || parameterType == Boolean.class) {
                return holder.getBoolean("v");
            } else if (parameterType == double.class || parameterType == Double.class) {
                return holder.getDouble("v");
            } else if (parameterType == float.class || parameterType == Float.class) {
                // Float has no getter of its own, so the value is read as a double and narrowed,
                // which can lose precision.
                return (float) holder.getDouble("v");
            }
        } catch (JSONException e) {
            return null;
        }
        // Other types (JSONObject, JSONArray, ...) are taken as they are.
        return parameterType.isInstance(value) ? value : null;
    }
}
