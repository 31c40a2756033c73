package dradelor.sdk.core.mediasession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import media.MediaSessionController;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EsMediaPlayerServiceTest {

    @Test
    public void browserConnectsWhileControllerHoldsService() throws Exception {
        Field held = MediaSessionController.class.getDeclaredField("service");
        held.setAccessible(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE);
        ServiceController<EsMediaPlayerService> controller =
                Robolectric.buildService(EsMediaPlayerService.class, bind).create();
        EsMediaPlayerService service = controller.get();
        assertSame(service, held.get(MediaSessionController.getInstance()));

        ComponentName name = new ComponentName(app, EsMediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(bind));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service.getSessionToken(), browser.getSessionToken());
        String[] failed = new String[1];
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onError(String parentId) {
                failed[0] = parentId;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // loadMediaItems() gives null, which the browser takes as an error.
        assertEquals(browser.getRoot(), failed[0]);

        controller.destroy();
        assertNull(held.get(MediaSessionController.getInstance()));
    }
}
