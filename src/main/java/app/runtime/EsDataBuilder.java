/*
 * Builds an EsData from a JSONObject by reflection. Each JSON key is looked up in a key-to-setter
 * map built from EsData's annotated methods, and the matching setter is invoked with the value
 * converted through that setter. The map is built lazily and held through a SoftReference, so it
 * is rebuilt whenever it is missing or has been collected. Keys without a setter are ignored.
 */
package app.runtime;

import app.data.EsDataSetter;

import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.EsDataKey;

import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * ES 数据的对象构造器
 */
public class EsDataBuilder {
    /**
     * Not synchronized; concurrent first lookups may each build an equal map, and the last
     * assignment stays.
     */
    private static SoftReference<Map<String, EsDataSetter>> sCache;

    /**
     * 从JSON构建EsData
     *
     * @param json JSON
     * @return EsData
     */
    public static EsData fromJson(JSONObject json) {
        if (json != null) {
            try {
                EsData data = new EsData();
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    EsDataSetter setter = lookupSetter(key);
                    if (setter != null) {
                        // The raw opt value goes through the setter's convert before invoke; the
                        // EsData that invoke returns is ignored, and data itself is returned.
                        setter.method.invoke(data, setter.convert(json.opt(key)));
                    }
                }
                return data;
            } catch (Exception e) {
                // Any reflection or conversion failure discards the whole object: the method logs
                // and returns null, never a partly filled EsData.
                L.logW("crate esdata", e);
            }
        }
        return null;
    }

    private static Map<String, EsDataSetter> buildSetterMap() {
        final Method[] methods = EsData.class.getMethods();
        Map<String, EsDataSetter> map = new HashMap<>();

        for (Method method : methods) {
            if (Modifier.isPublic(method.getModifiers())) {
                // Setters are public methods returning EsData and annotated with EsDataKey. Its
                // value() is the JSON key, and the first parameter type drives conversion. If two
                // methods share a key, the one seen last wins.
                if (method.getReturnType() == EsData.class) {
                    Annotation[] annotations = method.getAnnotations();
                    if (annotations != null && annotations.length != 0) {
                        for (Annotation annotation : annotations) {
                            if (annotation instanceof EsDataKey) {
                                // An annotated setter must declare at least one parameter; only
                                // the first parameter's type is passed on.
                                map.put(((EsDataKey) annotation).value()
                                        , new EsDataSetter(method, method.getParameterTypes()[0]));
                            }
                        }
                    }
                }
            }
        }

        return map;
    }

    private static EsDataSetter lookupSetter(String key) {
        SoftReference<Map<String, EsDataSetter>> cache = sCache;
        Map<String, EsDataSetter> map;
        // The field is read once into a local and get() is called once, so the map cannot be
        // collected between the null check and the lookup.
        if (cache == null || (map = cache.get()) == null) {
            map = buildSetterMap();
            sCache = new SoftReference<>(map);
        }

        return map.get(key);
    }
}
