// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// a JS error with its message and JS stack.
package com.tencent.mtt.hippy.common;

public class HippyJsException extends RuntimeException {
    private final String stack;

    public HippyJsException(String message, String stack) {
        super(message);
        this.stack = stack;
    }

    public String getStack() {
        return stack;
    }
}
