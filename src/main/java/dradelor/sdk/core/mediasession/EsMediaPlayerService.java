/*
 * A media browser service that registers itself with the MediaSessionController singleton in
 * onCreate and clears that registration in onDestroy. It ignores start intents, is not restarted
 * by the system after being killed, and loads no browsable media items.
 */
package dradelor.sdk.core.mediasession;

import media.MediaBrowserServiceBase;
import media.MediaSessionController;

import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;

import com.sunrain.toolkit.utils.log.L;

import java.util.List;

public class EsMediaPlayerService extends MediaBrowserServiceBase {

    @Override
    public void onCreate() {
        super.onCreate();

        if (L.DEBUG) {
            L.logD("mds create");
        }

        MediaSessionController.getInstance().setService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaSessionController.getInstance().setService(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    protected List<MediaBrowserCompat.MediaItem> loadMediaItems() {
        return null;
    }
}
