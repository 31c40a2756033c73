// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// the base class of native modules.
package com.tencent.mtt.hippy.modules.nativemodules;

import com.tencent.mtt.hippy.HippyEngineContext;

public class HippyNativeModuleBase {
    /**
     * Context is ignored here; Hippy's base class stores it.
     */
    public HippyNativeModuleBase(HippyEngineContext context) {
    }
}
