/*
 * Wraps a live P2P SDK for one play session. The constructor initialises the SDK and builds a
 * UrlManager from the player info. urlReWrite turns the manager's current real URL into the SDK's
 * playback URL, and releaseProxyService tears both down. When the UrlManager produces a refreshed
 * protected URL it calls back through urlUpdater, which hands the new URL straight to the SDK.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.content.Context;
import android.util.Log;

import com.welnora.xylive.XYLiveSDK;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;

public class XYP2PLiveProxyService {

    public static final String TAG = "XYP2PLiveProxyService";

    private Context context;

    private UrlManager dynamicManager;

    /**
     * Callback given to UrlManager; it forwards each refreshed URL to the SDK instead of storing
     * it in this object.
     */
    private UrlUpdater urlUpdater = new UrlUpdater() {
        @Override
        public void updateProtectedUrl(String queryKey) {
            Log.e(TAG, "XY live p2p sdk re-write the protected url = ["+queryKey+"]");
            XYLiveSDK.updateM3u8Url(queryKey);
        }
    };

    /**
     * 初始化代理服务
     * @param context 上下文
     */
    public XYP2PLiveProxyService(Context context, NewTVPlayerInfo newTVPlayerInfo){
        this.context = context;
        initProxyService();
        if (dynamicManager == null) {
            String playUrl = newTVPlayerInfo.getPlayUrl();
            String cdnDispatchUrl = newTVPlayerInfo.getCdnDispatchURl();
            String dynamicKeyUrl = newTVPlayerInfo.getDynamicKeyUrl();
            // A null or empty dispatch or key address falls back to a built-in default, so
            // UrlManager always gets a non-empty value for both.
            if (cdnDispatchUrl == null || "".equals(cdnDispatchUrl)) {
                cdnDispatchUrl = "https://cdndispatch.tvcloud.example";
            }
            if (dynamicKeyUrl == null || "".equals(dynamicKeyUrl)) {
                dynamicKeyUrl = "https://k.cloud.tvcloud.example";
            }
            // Passes mode argument 1 here, where the VOD service passes 0.
            dynamicManager = new UrlManager(playUrl, newTVPlayerInfo.getAppKey(), newTVPlayerInfo.getChanneId(),
                    cdnDispatchUrl, dynamicKeyUrl, 1, urlUpdater);
        }
    }

    /**
     * 初始化服务，启动服务等
     */
    private void initProxyService() {
        try {
            Log.e(TAG, "Using 网心科技 p2p live sdk");
            // A non-zero return is not treated as an error and exceptions are caught, so
            // construction goes on even if the SDK fails to start.
            int ret = XYLiveSDK.init();
            XYLiveSDK.enableLogging();
            if (ret == 0) {
                Log.e(TAG, "Init the XY live sdk successfully!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Init XY live p2p module error");
            e.printStackTrace();
        }
    }

    /**
     * 获取版本信息
     * @return 版本信息
     */
    public String getVersion() {
        return XYLiveSDK.getVersion();
    }

    /**
     * 停止释放服务
     */
    public void releaseProxyService() {
        try {
            if (dynamicManager != null) {
                // The manager is released and cleared before the SDK, so any later urlReWrite
                // returns an empty string.
                dynamicManager.release();
                dynamicManager = null;
            }
            int ret = XYLiveSDK.release();
            if (ret == 0) {
                Log.e(TAG, "Release 网心科技 p2p live sdk service successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when there is no manager, when the manager has no real URL yet, or
     * when the SDK call throws; callers must treat an empty result as no URL.
     */
    public String urlReWrite() {
        try {
            String forQuery = "";
            if (dynamicManager != null) {
                forQuery = dynamicManager.getRealUrl();
                if (forQuery == null || "".equals(forQuery)) {
                    return "";
                }
                return XYLiveSDK.rewritePlayUrl(forQuery);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
