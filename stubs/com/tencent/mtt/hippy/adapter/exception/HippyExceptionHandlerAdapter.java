// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// the adapter the engine reports its errors to.
package com.tencent.mtt.hippy.adapter.exception;

import com.tencent.mtt.hippy.common.HippyJsException;

public interface HippyExceptionHandlerAdapter {
    void handleJsException(HippyJsException exception);

    void handleNativeException(Exception exception, boolean haveCaught);

    void handleBackgroundTracing(String details);
}
