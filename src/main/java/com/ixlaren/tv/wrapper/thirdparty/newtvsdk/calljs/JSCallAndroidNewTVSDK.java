package com.ixlaren.tv.wrapper.thirdparty.newtvsdk.calljs;

import android.content.Context;
import android.util.Log;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;
import com.ixlaren.tv.wrapper.common.browser.handler.JsCallTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.jsbridge.DeviceInfoHelper;
import player.core.Util;
import tasks.TaskRunner;
import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.module.CheckQuery;

/**
 * The page's calls into the NewTV OTT SDK. The two entries post a JsCallTask to the worker pool
 * (action 2 = postTask, action 3 = postCheckQuery); the work runs there and the reply goes to the
 * page's callback as {"result": "{code, message, data}"}, like JSCallAndroidXiaomiPay does. Code 0
 * with the SDK's answer in data; an NTException gives its code; a getter that answers nothing -1;
 * a call answering only a code (ad report) replies with that code; before the SDK is started
 * (consent) every call answers -1.
 *
 * postTask argument: {"method": name, ...named arguments}; the names are the SDK's own methods
 * (deviceLogin, getYspLoginToken, getAccessToken, getUserId, the CmsEpg getters, getUpgradeInfo,
 * getAD, getLocalAd, report, the Pay calls, getServerAddress, getData, setData).
 * postCheckQuery argument: {"channelId", "liveStreamId"[, "monitor": true]} for the live check,
 * {"stopMonitor": true}, {"params": {...}} for the play check query, or
 * {"channelPkg", "groupPkg", "appId"} for the plain play check.
 */
public final class JSCallAndroidNewTVSDK {
    private static final String TAG = "JSCallAndroidNewTVSDK";

    @JSCallAndroid
    public static void doNewtvSdkTask(Context ctx, String argJson, String webCb) {
        TaskRunner.post(new JsCallTask(ctx, argJson, webCb, 2));
    }

    @JSCallAndroid
    public static void doCheckQuery(Context ctx, String argJson, String webCb) {
        TaskRunner.post(new JsCallTask(argJson, ctx, webCb));
    }

    /** JsCallTask action 2; runs on the worker pool. */
    public static void postTask(Context ctx, String argJson, String webCb) {
        JSONObject out = new JSONObject();
        try {
            if (NewtvSdk.nativeApiInterface == null) {
                reply(ctx, webCb, out, -1, "newtv sdk not initialised", null);
                return;
            }
            JSONObject arg = new JSONObject(argJson == null || argJson.isEmpty() ? "{}" : argJson);
            String method = arg.optString("method");
            Object data = runTask(NewtvSdk.getInstance(), method, arg);
            if (data instanceof Integer) {
                // calls that answer only a code (ad report): that code is the reply's code
                int code = (Integer) data;
                reply(ctx, webCb, out, code, code == 0 ? "" : method + " failed", null);
            } else if (data == null) {
                // the SDK's getters answer null when the service gave nothing
                reply(ctx, webCb, out, -1, method + " gave no result", null);
            } else {
                reply(ctx, webCb, out, 0, "", data);
            }
        } catch (NTException e) {
            reply(ctx, webCb, out, e.getRetCode() != 0 ? e.getRetCode() : -1, safeMessage(e), null);
        } catch (Exception e) {
            Log.e(TAG, "postTask: " + safeMessage(e), e);
            reply(ctx, webCb, out, -3, safeMessage(e), null);
        }
    }

    /** JsCallTask action 3; runs on the worker pool. A failed check answers code -1. */
    public static void postCheckQuery(final Context ctx, String argJson, final String webCb) {
        JSONObject out = new JSONObject();
        try {
            if (NewtvSdk.nativeApiInterface == null) {
                reply(ctx, webCb, out, -1, "newtv sdk not initialised", null);
                return;
            }
            JSONObject arg = new JSONObject(argJson == null || argJson.isEmpty() ? "{}" : argJson);
            CheckQuery checkQuery = NewtvSdk.getInstance().getCheckQueryObj();
            if (arg.optBoolean("stopMonitor")) {
                checkQuery.stopMonitorLive();
                reply(ctx, webCb, out, 0, "", null);
            } else if (arg.has("channelId")) {
                String channelId = arg.optString("channelId");
                String liveStreamId = arg.optString("liveStreamId");
                if (arg.optBoolean("monitor")) {
                    // The page hears only of failed checks, each time one fails.
                    checkQuery.startMonitorLive(channelId, liveStreamId, new CheckQuery.OnLiveStreamCheckListener() {
                        @Override
                        public void onError(String authLog) {
                            reply(ctx, webCb, new JSONObject(), -1, "live check failed", authLog);
                        }
                    });
                    reply(ctx, webCb, out, 0, "monitor started", null);
                } else {
                    StringBuffer log = new StringBuffer();
                    boolean pass = checkQuery.queryLive(channelId, liveStreamId, log);
                    reply(ctx, webCb, out, pass ? 0 : -1, pass ? "" : "live check failed", log.toString());
                }
            } else if (arg.has("params")) {
                StringBuffer result = checkQuery.query(toMap(arg.optJSONObject("params")));
                reply(ctx, webCb, out, result != null ? 0 : -1, result != null ? "" : "check query failed",
                        result != null ? result.toString() : null);
            } else {
                boolean pass = checkQuery.query(arg.optString("channelPkg", null), arg.optString("groupPkg", null),
                        arg.optString("appId", null));
                reply(ctx, webCb, out, pass ? 0 : -1, pass ? "" : "check failed", null);
            }
        } catch (Exception e) {
            Log.e(TAG, "postCheckQuery: " + safeMessage(e), e);
            reply(ctx, webCb, out, -3, safeMessage(e), null);
        }
    }

    private static Object runTask(NewtvSdk sdk, String method, JSONObject a) throws Exception {
        switch (method) {
            case "deviceLogin":
                return sdk.getLoginObj().deviceLogin(a.optInt("type", 0));
            case "getYspLoginToken":
                return sdk.getLoginObj().getYspLoginToken(s(a, "appKey"), s(a, "userName"), s(a, "password"),
                        s(a, "serial"), s(a, "original"));
            case "getAccessToken":
                return sdk.getUCObj().getAppCodeFlow(s(a, "clientId"), s(a, "clientSecret"))
                        .getAccessToken(s(a, "openId"), s(a, "mobile"));
            case "getUserId":
                return sdk.getUCObj().getAppCodeFlow(s(a, "clientId"), s(a, "clientSecret"))
                        .getUserId(s(a, "openId"), s(a, "mobile"));
            case "getAlternateList":
                return sdk.getEpgObj().getAlternateList(s(a, "contentUUID"));
            case "getAppListBySpeech":
                return sdk.getEpgObj().getAppListBySpeech();
            case "getCategoryContent":
                return sdk.getEpgObj().getCategoryContent(s(a, "path"));
            case "getCategoryTree":
                return sdk.getEpgObj().getCategoryTree(s(a, "key"));
            case "getContentDetail":
                return sdk.getEpgObj().getContentDetail(s(a, "contentUUID"));
            case "getCornerList":
                return sdk.getEpgObj().getCornerList();
            case "getDetailSubContent":
                return sdk.getEpgObj().getDetailSubContent(s(a, "path"), s(a, "keyPath"));
            case "getFilterKeywords":
                return sdk.getEpgObj().getFilterKeywords(s(a, "path"));
            case "getPageInfo":
                return sdk.getEpgObj().getPageInfo(s(a, "path"));
            case "getPanelList":
                return sdk.getEpgObj().getPanelList();
            case "getSearch":
                return sdk.getEpgObj().getSearch(toMap(a.optJSONObject("params")), a.optInt("from", 0), a.optInt("size", 0));
            case "getSystemResource":
                return sdk.getEpgObj().getSystemResource(s(a, "platformPath"), s(a, "systemName"));
            case "getUpgradeInfo":
                return sdk.getUpgradeObj().getUpgradeInfo(a.optInt("upgradeType", 0), a.optInt("macType", 0),
                        a.optInt("versionCode", 0));
            case "getAD":
                return sdk.getAdObj().getAD(toMap(a.optJSONObject("params")));
            case "getLocalAd":
                return sdk.getAdObj().getLocalAd(s(a, "url"));
            case "report":
                return sdk.getAdObj().report(toMap(a.optJSONObject("params")));
            case "addOrderFlow":
                return sdk.getPayObj().addOrderFlow(toMap(a.optJSONObject("params")));
            case "paPay":
                return sdk.getPayObj().paPay(toMap(a.optJSONObject("params")));
            case "paPayActive":
                return sdk.getPayObj().paPayActive(toMap(a.optJSONObject("params")));
            case "queryOrder":
                return sdk.getPayObj().queryOrder(toMap(a.optJSONObject("params")));
            case "queryPaPayOrder":
                return sdk.getPayObj().queryPaPayOrder(s(a, "orderId"));
            case "scanPay":
                return sdk.getPayObj().scanPay(a.optInt("scancode", 0), toMap(a.optJSONObject("params")));
            case "unifyRefund":
                return sdk.getPayObj().unifyRefund(toMap(a.optJSONObject("params")));
            case "getServerAddress":
                return sdk.getServerAddress(s(a, "key"));
            case "getData":
                return sdk.getData(s(a, "key"));
            case "setData":
                sdk.setData(s(a, "key"), s(a, "value"));
                return "";
            default:
                throw new IllegalArgumentException("unknown method: " + method);
        }
    }

    private static String s(JSONObject a, String key) {
        return a.isNull(key) ? null : a.optString(key);
    }

    private static Map<String, String> toMap(JSONObject o) {
        Map<String, String> map = new HashMap<String, String>();
        if (o != null) {
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, o.isNull(k) ? null : o.optString(k));
            }
        }
        return map;
    }

    /** The reply {code, message, data} goes to the page's callback as a string under "result". */
    private static void reply(Context ctx, String webCb, JSONObject out, int code, String message, Object data) {
        if (webCb == null || webCb.isEmpty()) {
            return;
        }
        try {
            out.put("code", code);
            out.put("message", message == null ? "" : message);
            out.put("data", data == null ? "" : data.toString());
        } catch (Exception e) {
            Log.e(TAG, "reply: " + safeMessage(e));
        }
        DeviceInfoHelper holder = Util.newFormatHolder();
        holder.putParam(out.toString(), "result");
        holder.sendJson(ctx, webCb, "");
    }

    private static String safeMessage(Throwable t) {
        if (t == null) return "";
        String m = t.getMessage();
        return m != null ? m : "";
    }
}
