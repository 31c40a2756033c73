/*
 * Base media browser service that creates a session when the service is created, publishes its
 * token and releases the session on destroy. Every client gets the same single root, and any
 * request for children returns the list a subclass builds in loadMediaItems.
 */
package media;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

/**
 * 媒体浏览服务基类: owns the media session; the children of its single root come from
 * {@link #loadMediaItems()}.
 */
public abstract class MediaBrowserServiceBase extends MediaBrowserServiceCompat {

    private static final String ROOT_ID = "root";

    private MediaSessionCompat session;

    @Override
    public void onCreate() {
        super.onCreate();
        // Tagged with the concrete subclass's simple name; publishing its token lets browsers
        // reach this session.
        session = new MediaSessionCompat(this, getClass().getSimpleName());
        setSessionToken(session.getSessionToken());
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, while the service is still alive.
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // No client package or uid is checked, so every caller is given the root, with no extras.
        return new BrowserRoot(ROOT_ID, null);
    }

    /**
     * parentId is not checked, so every id gets the same list, and the result is sent before the
     * method returns.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // A null list is passed on as is; the browser takes it as an error.
        result.sendResult(loadMediaItems());
    }

    /**
     * @return 媒体列表, or null when there is none to give
     */
    protected abstract List<MediaBrowserCompat.MediaItem> loadMediaItems();
}
