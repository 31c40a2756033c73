/*
 * Kept at run time and placed on methods, so the setters and their keys can be found through
 * reflection.
 */
package dradelor.sdk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 EsData 的 setter, value() is the JSON key it takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EsDataKey {
    String value();
}
