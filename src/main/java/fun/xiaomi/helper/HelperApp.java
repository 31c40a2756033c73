/*
 * Application start-up that initializes, in this order, the toolkit utilities, the SDK context
 * holder, the SDK core and the crash handler.
 */
package fun.xiaomi.helper;

import android.app.Application;

import com.jalrevio.runtime.helper.install.CrashHandler;
import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.core.EsCore;
import dradelor.sdk.core.internal.EsContextHolder;

/**
 * The app's start: sets going the toolkit, the SDK's Context and status, and the crash log.
 */
public class HelperApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        EsContextHolder.getInstance().init(this);
        EsCore.getInstance().init();
        // The crash handler tests expect it to be the default uncaught exception handler once
        // start-up has run.
        CrashHandler.getInstance().init(this);
    }
}
