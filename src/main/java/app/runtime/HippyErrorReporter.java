/*
 * Forwards Hippy's exception callbacks as error events. Each callback builds an ErrorEventBuilder
 * with a fixed type string per kind, the message text and the current tag, reports it, and then
 * logs the same text.
 */
package app.runtime;

import app.event.ErrorEventBuilder;

import com.sunrain.toolkit.utils.log.L;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.common.HippyJsException;

/**
 * Hippy 运行环境错误上报
 */
public class HippyErrorReporter implements HippyExceptionHandlerAdapter {
    /**
     * Starts empty; setTag affects only the reports sent after it is called.
     */
    private String tag = "";

    /**
     * 设置后续上报的TAG
     *
     * @param tag TAG
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void handleBackgroundTracing(String jsExceptionMessage) {
        new ErrorEventBuilder().setMessage(jsExceptionMessage)
                .setType("background_jstracing_exception")
                .setTag(tag)
                .report();
        L.logE("handleBackgroundTracing:" + jsExceptionMessage);
    }

    @Override
    public void handleJsException(HippyJsException exception) {
        new ErrorEventBuilder().setMessage(exception.getMessage() + "\n" + exception.getStack())
                .setType("js_exception")
                .setTag(tag)
                .report();
        L.logE("handleJsException:" + exception.getMessage() + "\n" + exception.getStack());
    }

    @Override
    public void handleNativeException(Exception exception, boolean haveCaught) {
        // The message and the localized message are joined with a newline; haveCaught does not
        // change what is sent.
        new ErrorEventBuilder().setMessage(exception.getMessage() + "\n" + exception.getLocalizedMessage())
                .setType("native_exception")
                .setTag(tag)
                .report();
        L.logE("handleNativeException:" + exception.getMessage() + "\n" + exception.getLocalizedMessage());
    }
}
