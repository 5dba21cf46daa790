/*
 * Thin implementation of NativeApiInterface in which each method forwards to the static NativeApi
 * method of the same name and returns that method's value; only the four-argument init adds an
 * argument of its own. NewtvSdk reaches it only through a dynamic proxy, whose
 * NativeApiRelinkInterceptor invokes these methods by reflection, reloads the native library when
 * one throws, and calls it again. Because of that handler, the return type decides what a caller
 * sees when the reload fails: int methods yield 1, while boolean and String methods throw a
 * RuntimeException.
 */
package tv.newtv.ottsdk.common;

import java.util.Map;

public class NativeApiClass implements NativeApiInterface {

    /**
     * Passes null as the log path, whereas NewtvSdk's shorter init passes an empty string through
     * the five-argument form.
     */
    @Override public int init(String host, String appID, String key,
                              String agentName) {
        return NativeApi.init(host, appID, key, agentName, null);
    }

    @Override public int init(String host, String appID, String key,
                              String agentName, String logPath) {
        return NativeApi.init(host, appID, key, agentName, logPath);
    }

    @Override public int setDebugLevel(int level) {
        return NativeApi.setDebugLevel(level);
    }

    /**
     * Reached from NTLog.setNTLogListener, which always passes true.
     */
    @Override
    public int setNTLogEnable(boolean enable) {
        return NativeApi.setNTLogEnable(enable);
    }

    /**
     * NewtvSdk.getData counts a return of 0 together with a non-null TransferData result as
     * success.
     */
    @Override public int getData(String keySet, TransferData data) {
        return NativeApi.getData(keySet, data);
    }

    @Override public int setData(String keySet, String valueSet) {
        return NativeApi.setData(keySet, valueSet);
    }

    /**
     * NewtvSdk forwards only non-empty maps to this method.
     */
    @Override public int setServerAddress(Map<String, String> urlMap) {
        return NativeApi.setServerAddress(urlMap);
    }

    @Override public int getServerAddress(String keySet, TransferData data) {
        return NativeApi.getServerAddress(keySet, data);
    }

    //log
    @Override public int logUpload(int logLevel, String tags) {
        return NativeApi.logUpload(logLevel, tags);
    }

    /**
     * Takes no parameters, so the proxy hands the interceptor a null argument array, which
     * Method.invoke accepts for a parameterless method.
     */
    @Override public int logWait() {
        return NativeApi.logWait();
    }


    //checkquery
    @Override public boolean checkQuery(String params, String city, String via) {
        return NativeApi.checkQuery(params, city, via);
    }

    /**
     * Unlike checkQuery, returns an int code and takes a TransferData, so a failed reload yields 1
     * instead of an exception.
     */
    @Override public int checkQuery2(String params, TransferData transferData) {
        return NativeApi.checkQuery2(params, transferData);
    }

    @Override public boolean checkQueryLive(String param, String result, TransferData transferData) {
        return NativeApi.checkQueryLive(param, result, transferData);
    }

    /**
     * String results get the same treatment as checkQuery: a failed reload surfaces as a
     * RuntimeException through the proxy, not as null.
     */
    @Override public String loginDeviceLogin(int deviceType) {
        return NativeApi.loginDeviceLogin(deviceType);
    }

    @Override public String getYspLoginToken(String param, String userID, String mac,
                                             String token, String via) {
        return NativeApi.getYspLoginToken(param, userID, mac, token, via);
    }

    @Override public String ucACFGetAccessToken(String ls, String l, TransferData transferData) {
        return NativeApi.ucACFGetAccessToken(ls, l, transferData);
    }

    @Override public String ucACFGetUserId(String ls, String l, TransferData transferData) {
        return NativeApi.ucACFGetUserId(ls, l, transferData);
    }

    //epg
    @Override
    public int epgGetCategoryTree(String categoryId, TransferData transferData) {
        return NativeApi.epgGetCategoryTree(categoryId, transferData);
    }

    @Override
    public int epgGetCornerList(TransferData transferData) {
        return NativeApi.epgGetCornerList(transferData);
    }

    @Override
    public int epgGetAppListBySpeech(TransferData transferData) {
        return NativeApi.epgGetAppListBySpeech(transferData);
    }

    @Override public int epgGetSystemResource(String platform, String pageId,
                                              TransferData transferData) {
        return NativeApi.epgGetSystemResource(platform, pageId, transferData);
    }

    @Override public int epgGetPanelList(TransferData transferData) {
        return NativeApi.epgGetPanelList(transferData);
    }

    @Override public int epgGetPageInfo(String pageID, TransferData transferData) {
        return NativeApi.epgGetPageInfo(pageID, transferData);
    }

    @Override public int epgGetContentDetail(String ls, TransferData transferData) {
        return NativeApi.epgGetContentDetail(ls, transferData);
    }

    @Override
    public int epgGetDetailSubContent(String id, String ls, TransferData transferData) {
        return NativeApi.epgGetDetailSubContent(id, ls, transferData);
    }

    @Override public int epgGetCategoryContent(String param, TransferData transferData) {
        return NativeApi.epgGetCategoryContent(param, transferData);
    }

    //upgrade
    @Override public int upgradeGetInfo(int upgradeType, int range, int timeout, TransferData transferData) {
        return NativeApi.upgradeGetInfo(upgradeType, range, timeout, transferData);
    }

    //ad
    @Override public int adGetAD(Map<String,String> recommendIdMap, TransferData transferData) {
        return NativeApi.adGetAD(recommendIdMap, transferData);
    }

    @Override
    public int adEnablePreloadHotAd(String call) {
        return NativeApi.adEnablePreloadHotAd(call);
    }

    @Override
    public int adReport(String ls) {
        return NativeApi.adReport(ls);
    }

    @Override
    public int adGetLocalAd(String call, TransferData transferData) {
        return NativeApi.adGetLocalAd(call, transferData);
    }

    //pay
    @Override
    public int payPaPayActive(Map<String,String> map, TransferData transferData) {
        return NativeApi.payPaPayActive(map, transferData);
    }

    @Override
    public int payGetOrderFlow(Map<String,String> map, TransferData transferData) {
        return NativeApi.payGetOrderFlow(map, transferData);
    }

    @Override
    public int payPaPay(Map<String,String> map, TransferData transferData) {
        return NativeApi.payPaPay(map, transferData);
    }

    @Override
    public int payQueryPaPayOrder(String ls, TransferData transferData) {
        return NativeApi.payQueryPaPayOrder(ls, transferData);
    }

    @Override
    public int payScanPay(int code, Map<String,String> map, TransferData transferData) {
        return NativeApi.payScanPay(code, map, transferData);
    }

    @Override
    public int payQueryOrder(Map<String,String> map, TransferData transferData) {
        return NativeApi.payQueryOrder(map, transferData);
    }

    @Override
    public int payUnifyRefund(Map<String,String> map, TransferData transferData) {
        return NativeApi.payUnifyRefund(map, transferData);
    }

    /**
     * page and perPage are forwarded without any range check.
     */
    @Override
    public int epgGetSearch(String content, int page, int perPage, TransferData transferData) {
        return NativeApi.epgGetSearch(content, page, perPage, transferData);
    }

    @Override
    public int epgGetFilterKeywords(String content, TransferData transferData) {
        return NativeApi.epgGetFilterKeywords(content, transferData);
    }

    @Override
    public int epgGetAlternateList(String content, TransferData transferData) {
        return NativeApi.epgGetAlternateList(content, transferData);
    }
}
