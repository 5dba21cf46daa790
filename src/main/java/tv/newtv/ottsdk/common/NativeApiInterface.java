package tv.newtv.ottsdk.common;

import java.util.Map;

/**
 * The NativeApi calls as instance methods, so NewtvSdk can put NativeApiClass behind a
 * java.lang.reflect.Proxy (NativeApiRelinkInterceptor).
 */
public interface NativeApiInterface {
    int init(String host, String appID, String key, String agentName);

    int init(String host, String appID, String key, String agentName, String logPath);

    int setDebugLevel(int level);

    int setNTLogEnable(boolean enable);

    int getData(String keySet, TransferData data);

    int setData(String keySet, String valueSet);

    int setServerAddress(Map<String, String> urlMap);

    int getServerAddress(String keySet, TransferData data);

    int logUpload(int logLevel, String tags);

    int logWait();

    boolean checkQuery(String params, String city, String via);

    int checkQuery2(String params, TransferData transferData);

    boolean checkQueryLive(String param, String result, TransferData transferData);

    String loginDeviceLogin(int deviceType);

    String getYspLoginToken(String param, String userID, String mac, String token, String via);

    String ucACFGetAccessToken(String ls, String l, TransferData transferData);

    String ucACFGetUserId(String ls, String l, TransferData transferData);

    int epgGetCategoryTree(String categoryId, TransferData transferData);

    int epgGetCornerList(TransferData transferData);

    int epgGetAppListBySpeech(TransferData transferData);

    int epgGetSystemResource(String platform, String pageId, TransferData transferData);

    int epgGetPanelList(TransferData transferData);

    int epgGetPageInfo(String pageID, TransferData transferData);

    int epgGetContentDetail(String ls, TransferData transferData);

    int epgGetDetailSubContent(String id, String ls, TransferData transferData);

    int epgGetCategoryContent(String param, TransferData transferData);

    int upgradeGetInfo(int upgradeType, int range, int timeout, TransferData transferData);

    int adGetAD(Map<String, String> recommendIdMap, TransferData transferData);

    int adEnablePreloadHotAd(String call);

    int adReport(String ls);

    int adGetLocalAd(String call, TransferData transferData);

    int payPaPayActive(Map<String, String> map, TransferData transferData);

    int payGetOrderFlow(Map<String, String> map, TransferData transferData);

    int payPaPay(Map<String, String> map, TransferData transferData);

    int payQueryPaPayOrder(String ls, TransferData transferData);

    int payScanPay(int code, Map<String, String> map, TransferData transferData);

    int payQueryOrder(Map<String, String> map, TransferData transferData);

    int payUnifyRefund(Map<String, String> map, TransferData transferData);

    int epgGetSearch(String content, int page, int perPage, TransferData transferData);

    int epgGetFilterKeywords(String content, TransferData transferData);

    int epgGetAlternateList(String content, TransferData transferData);
}
