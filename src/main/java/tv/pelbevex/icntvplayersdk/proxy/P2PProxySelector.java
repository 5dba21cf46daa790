/*
 * Chooses which P2P proxy, if any, serves a playback request, and records the request's
 * credentials for other components. selectP2PProxyType validates the input, fills default
 * endpoints, and stores appKey, channelId and the endpoints in Configuration, where
 * HotlinkProtector later reads them. It then maps a server-address setting for live or on-demand
 * play to an integer type. With the DISPATCH setting, the CDN-scheduled URL is resolved and its
 * schema marker decides the type. 2 and 3 form one family (on-demand, live), 4 and 5 the other, -1
 * means no P2P, and -2 and -3 come from the THROUGH and NOTPASS settings.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.util.Log;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.newtv.ottsdk.NewtvSdk;

/**
 * 选择使用那个P2P的sdk
 */
public class P2PProxySelector {
    public static final String TAG = "P2PProxySelector";

    /**
     * Substrings searched in the dispatched URL; the first selects types 2 and 3, the second 4 and
     * 5.
     */
    public static String XY_P2P_SCHEMA = "dzd01";
    public static String FUN_P2P_SCHEMA = "dzd02";

    private static P2PProxySelector mInstance;

    /**
     * Lazy singleton, created under the class lock after a second null test.
     */
    public static P2PProxySelector getInstance() {
        if (mInstance == null) {
            synchronized (P2PProxySelector.class) {
                if (null == mInstance) {
                    mInstance = new P2PProxySelector();
                }
            }
        }
        return mInstance;
    }

    /**
     * 决定使用哪个种P2P 类型,根据CDN策略
     */
    public int selectP2PProxyType(NewTVPlayerInfo newTVPlayerInfo) {
        // Returns -1 without touching Configuration when checkParams rejects the input.
        int p2pProxyType = -1;

        if (!checkParams(newTVPlayerInfo)) {
            return p2pProxyType;
        }
        int playType = newTVPlayerInfo.getPlayType();

        String url = newTVPlayerInfo.getPlayUrl();
        String md5key = newTVPlayerInfo.getPlayUrl();

        String playTypeString = getPlayTypeString(playType);


        String cdnDispatchURL = newTVPlayerInfo.getCdnDispatchURl();
        String dynamicKeyUrl = newTVPlayerInfo.getDynamicKeyUrl();

        // Empty endpoints get defaults before being stored, so this method never writes an empty
        // dispatch or key URL into Configuration.
        if (cdnDispatchURL == null || "".equals(cdnDispatchURL)) {
            cdnDispatchURL = "https://cdndispatchnewtv.ottcn.com";
        }

        if (dynamicKeyUrl == null || "".equals(dynamicKeyUrl)) {
            dynamicKeyUrl = "https://k.cloud.ottcn.com";
        }

        Configuration.getInstance().setAppKey(newTVPlayerInfo.getAppKey());
        Configuration.getInstance().setChannelId(newTVPlayerInfo.getChanneId());
        Configuration.getInstance().setCdnDispatchUrl(cdnDispatchURL);
        Configuration.getInstance().setDynamicKeyUrl(dynamicKeyUrl);

        // Any play type other than 1 takes the on-demand path, for example a type 7 that
        // checkParams accepted because the URL was set.
        p2pProxyType = getBootguideP2PProxyType(playType, url);
        return p2pProxyType;
    }


    /**
     * 获取引导页配置的P2P服务类型
     */
    private int getBootguideP2PProxyType(int proxyType, String url) {
        // The setting is matched by substring in a fixed order and the first hit wins: an address
        // containing both THROUGH and XL yields -2. With none of the markers the type stays -1.
        boolean isLive = (proxyType == 1);
        int type = -1;

        if (isLive) {//直播
            String address = NewtvSdk.getInstance().getServerAddress("DZD_LIVE").toString();
            if (address.contains("NOTPASS")) {
                type = -3;
            } else if (address.contains("THROUGH")) {
                type = -2;
            } else if (address.contains("XL")) {
                type = 3;
            } else if (address.contains("FX")) {
                type = 5;
            } else if (address.contains("DISPATCH")) {
                // Only the DISPATCH setting triggers a CDN scheduling lookup; the returned URL
                // then decides the type.
                String cdnScheduleUrl = getCDNScheduleUrl(proxyType, url);
                type = getP2PProxyType(cdnScheduleUrl, proxyType);
            }
        } else {//点播
            String address = NewtvSdk.getInstance().getServerAddress("DZD_VOD").toString();
            if (address.contains("NOTPASS")) {
                type = -3;
            } else if (address.contains("THROUGH")) {
                type = -2;
            } else if (address.contains("XL")) {
                type = 2;
            } else if (address.contains("FX")) {
                type = 4;
            } else if (address.contains("DISPATCH")) {
                String cdnScheduleUrl = getCDNScheduleUrl(proxyType, url);
                type = getP2PProxyType(cdnScheduleUrl, proxyType);
            }
        }
        getP2PProxyTypeString(type);
        return type;
    }

    /**
     * 获取CDN下发的URL
     */
    private String getCDNScheduleUrl(int proxyType, String url) {
        // 1 means live; every other value uses the on-demand scheduler, the same split
        // HotlinkProtector uses.
        String tagurl = "";
        if (proxyType == 1) {
            tagurl = CDNScheduler.getInstance().getLiveCDNScheduleUrl(url);
        } else {
            tagurl = CDNScheduler.getInstance().getVodCDNScheduleUrl(url);
        }
        return tagurl;
    }


    /**
     * 检查参数，防止传参的错误误导致程序崩溃
     */
    private boolean checkParams(NewTVPlayerInfo newTVPlayerInfo) {
        // Only an empty play URL is always fatal. A missing appKey or channelId, or a play type
        // other than 0 or 1, is logged and still accepted when the URL is non-empty; missing
        // dispatch or key URLs only warn, because defaults are filled in later. Example: an empty
        // appKey with a URL set returns true, so the empty appKey is stored in Configuration.
        if (newTVPlayerInfo.getAppKey() == null
                || "".equals(newTVPlayerInfo.getAppKey())
                || newTVPlayerInfo.getChanneId() == null
                || "".equals(newTVPlayerInfo.getChanneId())) {
            Log.w(TAG, "Error: appKey :" +
                    newTVPlayerInfo.getAppKey() +
                    ", channelId :" +
                    newTVPlayerInfo.getChanneId());
            return newTVPlayerInfo.getPlayUrl() != null && !"".equals(newTVPlayerInfo.getPlayUrl());
        } else if (newTVPlayerInfo.getPlayType() != 1
                && newTVPlayerInfo.getPlayType() != 0) {
            Log.w(TAG, "Error: playType :" +
                    getPlayTypeString(newTVPlayerInfo.getPlayType()));
            return newTVPlayerInfo.getPlayUrl() != null && !"".equals(newTVPlayerInfo.getPlayUrl());
        } else if (newTVPlayerInfo.getPlayUrl() == null
                || "".equals(newTVPlayerInfo.getPlayUrl())) {
            Log.e(TAG, "Error: url :" + newTVPlayerInfo.getPlayUrl());
            return false;
        } else if (newTVPlayerInfo.getCdnDispatchURl() == null
                || "".equals(newTVPlayerInfo.getCdnDispatchURl())
                || newTVPlayerInfo.getDynamicKeyUrl() == null
                || "".equals(newTVPlayerInfo.getDynamicKeyUrl())) {
            Log.w(TAG, "Warning: cdnDispatchURL:" +
                    newTVPlayerInfo.getCdnDispatchURl() +
                    ",dynamicKeyUrl :" +
                    newTVPlayerInfo.getDynamicKeyUrl());
        }
        return true;
    }

    /**
     * 获取P2P的服务类型，根据CDN 下发的URL
     */
    private int getP2PProxyType(String cdnUrl, int playType) {
        // The first schema is checked before the second, so a URL containing both gets 2 or 3; a
        // URL with neither gives -1.
        int type = -1;
        if (cdnUrl.contains(XY_P2P_SCHEMA)) {
            if (playType == 1) {
                type = 3;
            } else {
                type = 2;
            }
        } else if (cdnUrl.contains(FUN_P2P_SCHEMA)) {
            if (playType == 1) {
                type = 5;
            } else {
                type = 4;
            }
        }
        getP2PProxyTypeString(type);
        return type;
    }

    /**
     * 获得P2P服务类型的String
     */
    private String getP2PProxyTypeString(int type) {
        // Any code outside 2, 3, 4, 5 and -1, including -2 and -3, gets the unsupported label.
        String typeStr = "";
        if (type == 3) {
            typeStr = "XY_LIVE_P2P";
        } else if (type == 2) {
            typeStr = "XY_VOD_P2P";
        } else if (type == 5) {
            typeStr = "GEEKER_YUN_LIVE_P2P";
        } else if (type == 4) {
            typeStr = "GEEKER_YUN_VOD_P2P";
        } else if (type == -1) {
            typeStr = "NOT_USING_P2P";
        } else {
            typeStr = "Not Support P2P Proxy Type";
        }
        return typeStr;
    }

    /**
     * 获得播放类型的String
     */
    private String getPlayTypeString(int type) {
        // Only 0 and 1 have names; every other value gets the unsupported label.
        String typeStr = "";
        if (type == 0) {
            typeStr = "VOD";
        } else if (type == 1) {
            typeStr = "LIVE";
        } else {
            typeStr = "Not Support Type";
        }
        return typeStr;
    }
}
