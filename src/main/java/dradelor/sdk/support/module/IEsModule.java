/*
 * Module lifecycle: init receives a Context, while destroy takes and returns nothing.
 */
package dradelor.sdk.support.module;

import android.content.Context;

/**
 * ES JS 模块
 */
public interface IEsModule {
    void init(Context context);

    void destroy();
}
