/*
 * Process-wide holder for the running media browser service; callers set it when a service starts
 * and set null when it stops.
 */
package media;

/**
 * 持有当前运行的媒体浏览服务
 */
public class MediaSessionController {
    private static final MediaSessionController INSTANCE = new MediaSessionController();

    /**
     * The running service, or null when none runs.
     */
    private volatile MediaBrowserServiceBase service;

    private MediaSessionController() {
    }

    public static MediaSessionController getInstance() {
        return INSTANCE;
    }

    /**
     * 设置当前服务, null when it stops.
     */
    public void setService(MediaBrowserServiceBase service) {
        this.service = service;
    }
}
