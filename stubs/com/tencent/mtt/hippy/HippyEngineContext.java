// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// the engine context, reduced to its global configs.
package com.tencent.mtt.hippy;

import android.content.Context;

public class HippyEngineContext {
    private final HippyGlobalConfigs globalConfigs;

    public HippyEngineContext(Context context) {
        globalConfigs = new HippyGlobalConfigs(context);
    }

    public HippyGlobalConfigs getGlobalConfigs() {
        return globalConfigs;
    }
}
