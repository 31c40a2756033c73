/*
 * A Hippy card root view that reports a boolean state to LiveData and to BaseObserver callbacks.
 * dispatchState sends each value to both and stores it in lastState, so observe can give a new
 * observer the latest value right away. clearObservers removes every observer and nulls the
 * observable, after which observe and dispatchState reach only the LiveData. Native gesture
 * dispatch is turned off.
 */
package dradelor.sdk.core.jsview.slot;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sunrain.toolkit.utils.log.L;
import com.sunrain.toolkit.utils.observer.BaseObservable;
import com.sunrain.toolkit.utils.observer.BaseObserver;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.views.view.CardRootView;

public final class SlotView extends CardRootView {


    private final MutableLiveData<Boolean> stateData = new MutableLiveData<>();
    private final LiveData<Boolean> liveState = stateData;
    private BaseObservable observable;
    /**
     * Last value passed to dispatchState; false until the first dispatch, and replayed to each
     * observer added by observe.
     */
    private boolean lastState;

    public SlotView(Context context, HippyMap params) {
        super(context);

        // Lets children draw outside this view's bounds and padding instead of being clipped.
        setClipChildren(false);
        setClipToPadding(false);

        observable = new BaseObservable();
        observable.notifyObservers(false);
    }

    public void clearObservers() {
        if (observable != null) {
            observable.deleteObservers();
            observable = null;
        }
    }

    public void observe(BaseObserver<Boolean> o) {
        if (observable != null) {
            observable.addObserver(o);
            // Replays the current state at once, so the observer does not wait for the next
            // dispatchState.
            o.onUpdate(observable, lastState);
        }
    }

    void dispatchState(boolean state) {
        L.logDF("notify " + state);

        // LiveData.setValue must be called on the main thread, so dispatchState has the same
        // requirement.
        stateData.setValue(state);
        lastState = state;

        if (observable != null) {
            observable.notifyObservers(state);
        }
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        // No native gesture dispatcher is exposed, and the setter below ignores any dispatcher it
        // is given.
        return null;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {
    }
}
