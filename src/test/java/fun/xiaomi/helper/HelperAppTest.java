package fun.xiaomi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.jalrevio.runtime.helper.install.CrashHandler;
import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.core.EsStatus;
import dradelor.sdk.core.EsCore;
import dradelor.sdk.core.internal.EsContextHolder;
import dradelor.sdk.core.mediasession.EsMediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric boots HelperApp from the manifest, then the system starts
 * EsMediaPlayerService. Run alone it prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperAppTest {
    @Test
    public void startsAppAndMediaService() {
        HelperApp app = (HelperApp) RuntimeEnvironment.getApplication();
        EsMediaPlayerService service = Robolectric.buildService(EsMediaPlayerService.class).create().get();

        assertSame(app, Utils.getApp());
        assertSame(app, EsContextHolder.getInstance().getContext());
        assertEquals(EsStatus.STATUS_SUCCESS, EsCore.getInstance().getStatus());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(service.getSessionToken());
        System.out.println("started: " + app.getClass().getName() + " (SDK status " + EsCore.getInstance().getStatus()
                + "), " + service.getClass().getName());
    }
}
