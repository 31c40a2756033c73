// Stand-in for Hippy, the JS engine (com.tencent.mtt.hippy), cut to what this app uses:
// the root view of a card, a FrameLayout that holds its gesture dispatcher.
package com.tencent.mtt.hippy.views.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

public class CardRootView extends FrameLayout {
    private NativeGestureDispatcher gestureDispatcher;

    public CardRootView(Context context) {
        super(context);
    }

    public NativeGestureDispatcher getGestureDispatcher() {
        return gestureDispatcher;
    }

    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        gestureDispatcher = dispatcher;
    }
}
