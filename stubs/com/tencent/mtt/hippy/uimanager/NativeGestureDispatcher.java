// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// the touch dispatcher of a view, used here only as a type.
package com.tencent.mtt.hippy.uimanager;

/**
 * Empty here, unlike Hippy's, which dispatches touch events.
 */
public class NativeGestureDispatcher {
}
