// Stand-in for the com.sunrain.toolkit utility library, which no registry serves: its size
// formatting.
package com.sunrain.toolkit.utils;

import java.util.Locale;

public final class ConvertUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private ConvertUtils() {
    }

    /**
     * Byte count in the largest unit (base 1024) that keeps the value at 1 or more, with
     * precision decimals, e.g. 1536 -> "1.5KB".
     */
    public static String byte2FitMemorySize(long byteSize, int precision) {
        double size = byteSize;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%." + precision + "f%s", size, UNITS[unit]);
    }
}
