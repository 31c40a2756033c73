/*
 * Progress bar given the platform horizontal style as its default style.
 */
package tv.huan.app_update.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar, inflated from layout_usb_app_launch.
 */
public class RadiusProgressBar extends ProgressBar {
    public RadiusProgressBar(Context context, AttributeSet attrs) {
        // Only the XML-inflation constructor exists; there is none taking a Context alone.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
