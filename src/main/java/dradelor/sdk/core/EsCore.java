/*
 * Singleton that records SDK readiness. init makes the five ES folders and stores the outcome in a
 * volatile status any thread can read, while isRuntimeStarted asks EsRuntime whether one is
 * running.
 */
package dradelor.sdk.core;

import dradelor.sdk.core.internal.EsDirs;
import dradelor.sdk.core.internal.EsRuntime;

import java.io.File;

/**
 * SDK 核心
 */
public class EsCore {
    private static final EsCore INSTANCE = new EsCore();

    private volatile EsStatus status = EsStatus.STATUS_NONE;

    private EsCore() {
    }

    public static EsCore getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the ES folders and sets the status: STATUS_SUCCESS when all exist, else STATUS_ERROR.
     * The folders lie under EsContextHolder's Context, which the app's start sets before this.
     */
    public void init() {
        // Reset first, so a reader during a repeated init sees NONE instead of the stale result.
        status = EsStatus.STATUS_NONE;
        boolean made = true;
        for (File dir : new File[]{EsDirs.getRpkDir(), EsDirs.getCardDir(), EsDirs.getSoDir(),
                EsDirs.getPluginDir(), EsDirs.getRuntimeDir()}) {
            // isDirectory comes first because mkdirs returns false for a folder that already
            // exists. The &= lets the loop go on, so every folder is tried even after one fails.
            made &= dir.isDirectory() || dir.mkdirs();
        }
        status = made ? EsStatus.STATUS_SUCCESS : EsStatus.STATUS_ERROR;
    }

    /**
     * @return SDK 状态
     */
    public EsStatus getStatus() {
        return status;
    }

    /**
     * @return ES 运行环境是否已启动
     */
    public boolean isRuntimeStarted() {
        return EsRuntime.getRunning() != null;
    }
}
