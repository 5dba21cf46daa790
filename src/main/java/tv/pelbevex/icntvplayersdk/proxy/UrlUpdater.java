package tv.pelbevex.icntvplayersdk.proxy;

/**
 * Receives each newly signed (hot-link protected) URL from HotlinkProtector.
 */
public interface UrlUpdater {
    void updateProtectedUrl(String url);
}
