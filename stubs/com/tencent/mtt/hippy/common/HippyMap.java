// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// the map of view props, used here only as a type.
package com.tencent.mtt.hippy.common;

/**
 * Holds nothing here, unlike Hippy's HippyMap of props.
 */
public class HippyMap {
}
