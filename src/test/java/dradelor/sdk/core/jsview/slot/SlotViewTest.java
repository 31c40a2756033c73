package dradelor.sdk.core.jsview.slot;

import static org.junit.Assert.assertEquals;

import com.sunrain.toolkit.utils.observer.BaseObserver;
import com.tencent.mtt.hippy.common.HippyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlotViewTest {
    private final List<String> seen = new ArrayList<>();

    private BaseObserver<Boolean> observer(String name) {
        return new BaseObserver<Boolean>() {
            @Override
            public void onUpdate(Observable o, Boolean state) {
                seen.add(name + state);
            }
        };
    }

    @Test
    public void observersGetLastStateAtOnceAndLaterOnesUntilCleared() {
        SlotView slot = new SlotView(RuntimeEnvironment.getApplication(), new HippyMap());
        slot.observe(observer("a"));
        slot.dispatchState(true);
        slot.observe(observer("b"));
        slot.clearObservers();
        slot.dispatchState(false);
        slot.observe(observer("c"));
        assertEquals(List.of("afalse", "atrue", "btrue"), seen);
    }
}
