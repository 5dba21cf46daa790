/*
 * Wraps a VOD P2P SDK for one play session in the same shape as the live service. The constructor
 * initialises the SDK and builds a UrlManager with mode 0. urlReWrite passes the manager's real
 * URL to the SDK, and stopTask and releaseProxyService end the session. Unlike the live service,
 * the refresh callback keeps the latest protected URL in queryKey, which getStatistic later hands
 * to the SDK.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.util.Log;

import com.welnora.xyvod.XYVodSDK;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;

public class XYP2PVODProxyService {

    public static final String TAG = "XYP2PVODProxyService";

    private UrlManager dynamicManager;

    /**
     * Null until the UrlManager first calls urlUpdater; getStatistic passes whatever value it
     * holds at that moment.
     */
    private String queryKey;

    private UrlUpdater urlUpdater = new UrlUpdater() {
        @Override
        public void updateProtectedUrl(String queryKey) {
            Log.e(TAG, "XY p2p sdk re-write the protected url = ["+queryKey+"]");
            // Stores the key before rerunning urlReWrite so that getStatistic sees the newest
            // value.
            XYP2PVODProxyService.this.queryKey = queryKey;
            urlReWrite();
        }
    };

    /**
     * 初始化代理服务
     */
    public XYP2PVODProxyService(NewTVPlayerInfo newTVPlayerInfo){
        initProxyService();
        if (dynamicManager == null) {
            String playUrl = newTVPlayerInfo.getPlayUrl();
            String cdnDispatchUrl = newTVPlayerInfo.getCdnDispatchURl();
            String dynamicKeyUrl = newTVPlayerInfo.getDynamicKeyUrl();
            if (cdnDispatchUrl == null || "".equals(cdnDispatchUrl)) {
                cdnDispatchUrl = "https://cdndispatch.tvcloud.example";
            }
            if (dynamicKeyUrl == null || "".equals(dynamicKeyUrl)) {
                dynamicKeyUrl = "https://k.cloud.tvcloud.example";
            }
            dynamicManager = new UrlManager(playUrl, newTVPlayerInfo.getAppKey(), newTVPlayerInfo.getChanneId(),
                    cdnDispatchUrl, dynamicKeyUrl, 0, urlUpdater);
        }
    }

    /**
     * 初始化服务，启动服务等
     */
    private void initProxyService() {
        try {
            Log.e(TAG, "Using 网心科技 p2p sdk");

            // Only the first call's return code is checked, and only for logging; exceptions are
            // caught, so the constructor still builds the UrlManager.
            int ret = XYVodSDK.c();
            XYVodSDK.d();
            if (ret == 0) {
                Log.e(TAG, "Init the XY sdk successfully!");
            } else {
                Log.e(TAG, "Init the XY sdk failed, ret=" + ret);
            }
        } catch (Exception e) {
            Log.e(TAG, "Init XY p2p module error");
            e.printStackTrace();
        }
    }

    public String getStatistic() {
        String statistic = XYVodSDK.a(queryKey);
        Log.e(TAG, "xyvod queryKey:" + queryKey + ", statistic:" + statistic);
        return statistic;
    }

    /**
     * 获取版本信息
     * @return 版本信息
     */
    public String getVersion() {
        return XYVodSDK.b();
    }

    /**
     * 停止释放服务
     */
    public void releaseProxyService() {
        // Releases only the UrlManager; unlike the live service, no SDK release call is made here.
        try {
            if (dynamicManager != null) {
                dynamicManager.release();
                dynamicManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTask() {
        // After releaseProxyService the manager is null and this call does nothing.
        if (dynamicManager != null) {
            XYVodSDK.e(dynamicManager.getRealUrl());
        }
    }

    /**
     * 重写播放地址
     */
    public String urlReWrite() {
        try {
            String forQuery = "";
            if (dynamicManager != null) {
                forQuery = dynamicManager.getRealUrl();
                if (forQuery == null || "".equals(forQuery)) {
                    return "";
                }
                return XYVodSDK.f(forQuery);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
