// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// the engine's global configs, reduced to its Context.
package com.tencent.mtt.hippy;

import android.content.Context;

public class HippyGlobalConfigs {
    private final Context context;

    HippyGlobalConfigs(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
