package tv.pelbevex.icntvplayersdk.proxy;

/**
 * Keeps the protected play URL of one playback: stores the request parameters in Configuration
 * (read by CDNScheduler and HotlinkProtector) and lets a HotlinkProtector schedule and sign the
 * URL. type 0 is VOD, 1 is live. Re-signed URLs reach the UrlUpdater.
 */
public class UrlManager {

    private HotlinkProtector mHotlinkProtector;

    public UrlManager(String url, String appKey, String channelId, String cdnDispatchUrl,
                      String dynamicKeyUrl, int type, UrlUpdater updater) {
        Configuration configuration = Configuration.getInstance();
        configuration.setAppKey(appKey);
        configuration.setChannelId(channelId);
        configuration.setCdnDispatchUrl(cdnDispatchUrl);
        configuration.setDynamicKeyUrl(dynamicKeyUrl);
        mHotlinkProtector = new HotlinkProtector(url, updater, type);
    }

    /**
     * Blocks until the first protected URL is ready; null when signing failed or after release.
     */
    public String getRealUrl() {
        HotlinkProtector protector = mHotlinkProtector;
        return protector == null ? null : protector.getProtectedUrl();
    }

    public void release() {
        HotlinkProtector protector = mHotlinkProtector;
        mHotlinkProtector = null;
        if (protector != null) {
            protector.release();
        }
    }
}
