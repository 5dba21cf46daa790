/*
 * Holds one shared set of strings (dispatch URL, dynamic key URL, app key, channel id, hotlink
 * key) that callers fill through setters. Each getter returns null until its setter has run.
 * CDNScheduler reads the dispatch URL, app key and channel id each time it builds a request, so a
 * change applies to the next request.
 */
package tv.pelbevex.icntvplayersdk.proxy;

public class Configuration {
    private static Configuration mInstance;
    private String mDynamicKeyUrl;
    private String mCdnDispatchUrl;
    private String mAppKey;
    private String mChannelId;
    private String mHotlinkKey;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static Configuration getInstance() {
        if (mInstance == null) {
            synchronized (Configuration.class) {
                if (mInstance == null) {
                    mInstance = new Configuration();
                }
            }
        }
        return mInstance;
    }

    private Configuration() {
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getCdnDispatchUrl() {
        return mCdnDispatchUrl;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDynamicKeyUrl() {
        return mDynamicKeyUrl;
    }

    public String getHotlinkKey() {
        return mHotlinkKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setCdnDispatchUrl(String cdnDispatchUrl) {
        mCdnDispatchUrl = cdnDispatchUrl;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDynamicKeyUrl(String dynamicKeyUrl) {
        mDynamicKeyUrl = dynamicKeyUrl;
    }

    public void setHotlinkKey(String hotlinkKey) {
        mHotlinkKey = hotlinkKey;
    }
}
