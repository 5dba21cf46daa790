/*
 * Bridges two web-page calls to the MitvClient payment SDK: creating a payment short key and
 * querying a payment result. The annotated entries post a JsCallTask with action 0 or 1 to
 * TaskRunner. That task calls the public wrappers, which run the private workers on the task's
 * thread. Each worker parses the argument JSON and calls MitvClient.initContext before the SDK
 * call. It then turns the SDK reply or a caught exception into a result object with a numeric code
 * and hands it to callbackToJs. Order fields come from the page's orderInfo object, and device ID
 * and MAC are filled from PlatformInfo when missing.
 */
package com.ixlaren.tv.wrapper.common.browser.handler;

import json.JsonNull;
import json.JsonObject;
import json.JsonValue;

import android.content.Context;
import android.taobao.windvane.extra.core.JsonParser;
import android.text.TextUtils;
import android.util.Log;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;
import com.xiaomi.mitv.client.MitvClient;
import com.xiaomi.mitv.entity.OrderInfoParam;
import com.xiaomi.mitv.exception.MitvCommonException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import player.core.Util;
import device.platform.PlatformInfo;
import app.jsbridge.DeviceInfoHelper;
import app.jsbridge.JsBridgeHost;
import tasks.TaskRunner;

/**
 * 小米支付：对外 JS 入口
 *
 * - doCreateXiaomiShortkey
 * - doQueryXiaomiPayResult
 */
public final class JSCallAndroidXiaomiPay {
    private static final String TAG = "JSCallAndroidXiaomiPay";

    // 给其他 Handler 复用
    public static void queryXiaomiPayResult(Context ctx, String argJson, String webCb) {
        runQueryXiaomiPayResult(ctx, argJson, webCb);
    }

    public static void createXiaomiShortkey(Context ctx, String argJson, String webCb) {
        runCreateXiaomiShortkey(ctx, argJson, webCb);
    }

    /**
     * Returns at once; the SDK work runs later, when TaskRunner runs the JsCallTask, whose action
     * 0 leads to runCreateXiaomiShortkey, and the page hears back only through webCb.
     */
    @JSCallAndroid
    public static void doCreateXiaomiShortkey(Context ctx, String argJson, String webCb) {
        TaskRunner.post(new JsCallTask(ctx, argJson, webCb, 0));
    }

    @JSCallAndroid
    public static void doQueryXiaomiPayResult(Context ctx, String argJson, String webCb) {
        // Action 1 routes to runQueryXiaomiPayResult through JsCallTask.run.
        TaskRunner.post(new JsCallTask(ctx, argJson, webCb, 1));
    }

    // ====== create ======

    private static void runCreateXiaomiShortkey(Context ctx, String argJson, String webCb) {
        JsonObject out = new JsonObject();

        // Declared outside the try so the catch blocks can log and return whatever was read before
        // the failure; if the failure comes before buildOrderInfoParam they stay empty or 0.
        String customerOrderId = "";
        String deviceID = "";
        String platform = "";
        String bizChannel = "";
        String mac = "";
        Number appId = 0;
        Number trxAmount = 0;
        Number biz = 0;

        try {
            // Called on every request, before any other MitvClient call, with the application
            // context.
            MitvClient.initContext(ctx.getApplicationContext());

            JsonObject arg = parseJsonObject(argJson);

            JsonObject orderInfoJson = new JsonObject();
            // A missing or non-object orderInfo leaves an empty object, so buildOrderInfoParam
            // then relies only on the PlatformInfo fallbacks for device ID and MAC.
            if (arg.map.containsKey("orderInfo")) {
                JsonValue v = arg.get("orderInfo");
                if (v instanceof JsonObject) orderInfoJson = (JsonObject) arg.map.get("orderInfo");
            }

            // Absent flags default to 0.
            int isRenew = arg.map.containsKey("isRenew") ? arg.get("isRenew").getInt() : 0;
            int isLogin = arg.map.containsKey("isLogin") ? arg.get("isLogin").getInt() : 0;

            OrderInfoParam orderInfo = buildOrderInfoParam(orderInfoJson);
            customerOrderId = orderInfo.getCustomerOrderId();

            deviceID = orderInfo.getDeviceID();
            mac = orderInfo.getMac();
            platform = orderInfo.getPlatform();
            // Null numbers become 0 only in these log copies; orderInfo itself is passed to the
            // SDK unchanged.
            appId = orderInfo.getAppId() != null ? orderInfo.getAppId() : 0;
            trxAmount = orderInfo.getTrxAmount() != null ? orderInfo.getTrxAmount() : 0;
            biz = orderInfo.getBiz() != null ? orderInfo.getBiz() : 0;
            bizChannel = orderInfo.getBizChannel();

            String raw = MitvClient.createShortkey(orderInfo, isRenew, isLogin, false);

            // On success the raw SDK reply goes back as data, and shortKey is added only when it
            // can be pulled out of that reply.
            out.putInt("code", 0);
            out.putString("message", "");
            out.putString("data", raw);
            String sk = tryExtractShortKey(raw);
            if (!TextUtils.isEmpty(sk)) out.putString("shortKey", sk);

        } catch (MitvCommonException e) {
            Log.e(TAG, "doCreateXiaomiShortkey MitvCommonException: " + safeMessage(e)
                    + ", shortKey=" + ""
                    + ", customerOrderId=" + customerOrderId
                    + ", deviceID=" + deviceID
                    + ", mac=" + mac
                    + ", platform=" + platform
                    + ", appId=" + appId
                    + ", trxAmount=" + trxAmount
                    + ", biz=" + biz
                    + ", bizChannel=" + bizChannel, e);
            // Failure codes are -1 for SDK errors, -2 for encoding errors and -3 for anything
            // else; each failure also returns an empty shortKey and the order ID read so far.
            out.putInt("code", -1);
            out.putString("message", safeMessage(e));
            out.putString("shortKey", "");
            out.putString("customerOrderId", customerOrderId);

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "doCreateXiaomiShortkey UnsupportedEncodingException: " + safeMessage(e), e);
            out.putInt("code", -2);
            out.putString("message", safeMessage(e));
            out.putString("shortKey", "");
            out.putString("customerOrderId", customerOrderId);

        } catch (Exception e) {
            // This generic catch must stay last, since Java rejects a subclass catch placed after
            // its superclass catch.
            Log.e(TAG, "doCreateXiaomiShortkey Exception: " + safeMessage(e), e);
            out.putInt("code", -3);
            out.putString("message", safeMessage(e));
            out.putString("shortKey", "");
            out.putString("customerOrderId", customerOrderId);
        }

        // Reached after success or any caught exception, so each call makes one callback, which
        // callbackToJs skips when webCb is empty.
        callbackToJs(ctx, webCb, out);
    }

    // ====== query ======

    private static void runQueryXiaomiPayResult(Context ctx, String argJson, String webCb) {
        JsonObject out = new JsonObject();

        try {
            MitvClient.initContext(ctx.getApplicationContext());

            JsonObject arg = parseJsonObject(argJson);

            // Missing keys give isRenew 0, an empty shortKey and previewEnv false.
            int isRenew = arg.map.containsKey("isRenew") ? arg.get("isRenew").getInt() : 0;
            String shortKey = arg.map.containsKey("shortKey") ? arg.get("shortKey").getString() : "";
            boolean previewEnv = arg.map.containsKey("previewEnv") && arg.get("previewEnv").getBoolean();

            // An empty shortKey answers with code -10 and returns before any SDK query; this is
            // the only path that calls back early.
            if (TextUtils.isEmpty(shortKey)) {
                out.putInt("code", -10);
                out.putString("message", "shortKey empty");
                callbackToJs(ctx, webCb, out);
                return;
            }

            String raw = MitvClient.queryPayResult(isRenew, shortKey, previewEnv);
            out.putInt("code", 0);
            out.putString("message", "");
            out.putString("data", raw);

        } catch (MitvCommonException e) {
            Log.e(TAG, "doQueryXiaomiPayResult MitvCommonException: " + safeMessage(e), e);
            // Uses -1 for SDK errors and -3 for anything else, matching the create codes; this
            // method has no -2 case.
            out.putInt("code", -1);
            out.putString("message", safeMessage(e));

        } catch (Exception e) {
            Log.e(TAG, "doQueryXiaomiPayResult Exception: " + safeMessage(e), e);
            out.putInt("code", -3);
            out.putString("message", safeMessage(e));
        }

        callbackToJs(ctx, webCb, out);
    }

    // ====== helpers ======

    private static JsonObject parseJsonObject(String json) {
        // Empty input, or JSON whose top level is not an object, yields an empty object, so
        // callers can test keys without null checks.
        if (TextUtils.isEmpty(json)) return new JsonObject();
        JsonValue v = JsonParser.parse(json);
        if (!(v instanceof JsonObject)) return new JsonObject();
        return v.asObject();
    }

    /**
     * Copies each key present in the orderInfo object onto a new OrderInfoParam; absent keys leave
     * the field unset.
     */
    private static OrderInfoParam buildOrderInfoParam(JsonObject o) {
        OrderInfoParam p = new OrderInfoParam();

        if (o.map.containsKey("country")) p.setCountry(o.get("country").getString());

        if (o.map.containsKey("deviceID")) p.setDeviceID(o.get("deviceID").getString());
        if (o.map.containsKey("language")) p.setLanguage(o.get("language").getString());
        if (o.map.containsKey("platform")) p.setPlatform(o.get("platform").getString());
        if (o.map.containsKey("sdk_version")) p.setSdk_version(o.get("sdk_version").getString());
        if (o.map.containsKey("codever")) p.setCodever(o.get("codever").getString());
        if (o.map.containsKey("sn")) p.setSn(o.get("sn").getString());
        if (o.map.containsKey("mac")) p.setMac(o.get("mac").getString());

        // Device ID and MAC are read from PlatformInfo only when the page gave none; a failing
        // lookup is swallowed and leaves the field empty.
        if (TextUtils.isEmpty(p.getDeviceID())) {
            try { p.setDeviceID(PlatformInfo.getDeviceId()); } catch (Exception ignored) { }
        }
        if (TextUtils.isEmpty(p.getMac())) {
            try { p.setMac(PlatformInfo.getMacAddress()); } catch (Exception ignored) { }
        }

        // Example: MAC "00:1A:2B:3C:4D:5E" normalizes to "001a2b3c4d5e", whose MD5 hex is 32
        // characters; an empty device ID or one of any other length is replaced by that hash,
        // while a 32-character ID is kept.
        String mac = normalizeMac(p.getMac());
        if (!TextUtils.isEmpty(mac)) {
            String deviceId = md5HexLower(mac);
            if (!TextUtils.isEmpty(deviceId) && deviceId.length() == 32) {
                if (TextUtils.isEmpty(p.getDeviceID()) || p.getDeviceID().length() != 32) {
                    p.setDeviceID(deviceId);
                }
                // The MAC is stored in its normalized form only when hashing succeeded.
                p.setMac(mac);
            }
        }

        if (o.map.containsKey("userId")) p.setUserId(o.get("userId").getString());

        // A numeric field that fails to convert is skipped and stays unset, so it does not fail
        // the whole request.
        if (o.map.containsKey("appId")) {
            try { p.setAppId(o.get("appId").getLong()); } catch (Exception ignored) { }
        }

        if (o.map.containsKey("customerOrderId")) p.setCustomerOrderId(o.get("customerOrderId").getString());

        if (o.map.containsKey("trxAmount")) {
            try { p.setTrxAmount(o.get("trxAmount").getLong()); } catch (Exception ignored) { }
        }

        if (o.map.containsKey("orderDesc")) p.setOrderDesc(o.get("orderDesc").getString());
        if (o.map.containsKey("rid")) p.setRid(o.get("rid").getString());

        if (o.map.containsKey("isLogin")) {
            try { p.setIsLogin(o.get("isLogin").getInt()); } catch (Exception ignored) { }
        }

        if (o.map.containsKey("extraData")) p.setExtraData(o.get("extraData").getString());
        if (o.map.containsKey("userLocale")) p.setUserLocale(o.get("userLocale").getString());
        if (o.map.containsKey("psubcode")) p.setPsubcode(o.get("psubcode").getString());
        if (o.map.containsKey("returnUrl")) p.setReturnUrl(o.get("returnUrl").getString());
        if (o.map.containsKey("bizChannel")) p.setBizChannel(o.get("bizChannel").getString());

        if (o.map.containsKey("biz")) {
            try { p.setBiz(o.get("biz").getInt()); } catch (Exception ignored) { }
        }

        return p;
    }

    /**
     * Parse failures and non-object replies give an empty string, so the caller leaves shortKey
     * out.
     */
    private static String tryExtractShortKey(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        try {
            JsonValue v = JsonParser.parse(raw);
            if (!(v instanceof JsonObject)) return "";
            JsonObject j = v.asObject();

            // Lookup order is top-level shortKey, then shortkey, then the same two keys inside a
            // data object; a JSON null is skipped so the search moves on to the next candidate.
            if (j.map.containsKey("shortKey") && !(j.get("shortKey") instanceof JsonNull)) return j.get("shortKey").getString();
            if (j.map.containsKey("shortkey") && !(j.get("shortkey") instanceof JsonNull)) return j.get("shortkey").getString();

            if (j.map.containsKey("data")) {
                JsonValue v2 = j.get("data");
                if (v2 instanceof JsonObject) {
                    JsonObject d = (JsonObject) j.map.get("data");
                    if (d.map.containsKey("shortKey") && !(d.get("shortKey") instanceof JsonNull)) return d.get("shortKey").getString();
                    if (d.map.containsKey("shortkey") && !(d.get("shortkey") instanceof JsonNull)) return d.get("shortkey").getString();
                }
            }
        } catch (Exception ignored) { }
        return "";
    }

    /**
     * Returns an empty string on empty input or any digest failure; buildOrderInfoParam treats
     * that as no derived ID.
     */
    private static String md5HexLower(String str) {
        if (TextUtils.isEmpty(str)) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking maps signed bytes to 0..255, and one-digit values get a leading zero,
                // e.g. byte 10 gives "0a", so the 16 digest bytes always make 32 characters.
                int v = b & 0xFF;
                String hex = Integer.toHexString(v);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Strips colons and hyphens, then trims and lower-cases, e.g. "AA-BB-CC" becomes "aabbcc";
     * empty input gives "".
     */
    private static String normalizeMac(String mac) {
        if (TextUtils.isEmpty(mac)) return "";
        return mac.replace(":", "").replace("-", "").trim().toLowerCase();
    }

    /**
     * Writes only non-empty strings and non-null numbers, so the result lists just the fields that
     * are set; any exception gives "{}".
     */
    private static String orderInfoParamToJson(OrderInfoParam p) {
        try {
            JsonObject o = new JsonObject();
            if (p == null) return o.toString();

            if (!TextUtils.isEmpty(p.getCountry())) o.putString("country", p.getCountry());

            if (!TextUtils.isEmpty(p.getDeviceID())) o.putString("deviceID", p.getDeviceID());
            if (!TextUtils.isEmpty(p.getLanguage())) o.putString("language", p.getLanguage());
            if (!TextUtils.isEmpty(p.getPlatform())) o.putString("platform", p.getPlatform());
            if (!TextUtils.isEmpty(p.getSdk_version())) o.putString("sdk_version", p.getSdk_version());
            if (!TextUtils.isEmpty(p.getCodever())) o.putString("codever", p.getCodever());
            if (!TextUtils.isEmpty(p.getSn())) o.putString("sn", p.getSn());
            if (!TextUtils.isEmpty(p.getMac())) o.putString("mac", p.getMac());

            if (!TextUtils.isEmpty(p.getUserId())) o.putString("userId", p.getUserId());

            if (p.getAppId() != null) o.putInt("appId", p.getAppId());

            if (!TextUtils.isEmpty(p.getCustomerOrderId())) o.putString("customerOrderId", p.getCustomerOrderId());
            if (p.getTrxAmount() != null) o.putInt("trxAmount", p.getTrxAmount());

            if (!TextUtils.isEmpty(p.getOrderDesc())) o.putString("orderDesc", p.getOrderDesc());
            if (!TextUtils.isEmpty(p.getRid())) o.putString("rid", p.getRid());

            if (p.getIsLogin() != null) o.putInt("isLogin", p.getIsLogin());
            if (p.getBiz() != null) o.putInt("biz", p.getBiz());

            if (!TextUtils.isEmpty(p.getBizChannel())) o.putString("bizChannel", p.getBizChannel());
            if (!TextUtils.isEmpty(p.getExtraData())) o.putString("extraData", p.getExtraData());
            if (!TextUtils.isEmpty(p.getReturnUrl())) o.putString("returnUrl", p.getReturnUrl());
            if (!TextUtils.isEmpty(p.getUserLocale())) o.putString("userLocale", p.getUserLocale());
            if (!TextUtils.isEmpty(p.getPsubcode())) o.putString("psubcode", p.getPsubcode());

            return o.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Does nothing without a callback name or when JsBridgeHost says the context is not a web
     * context; otherwise the result object is sent as JSON text under the "result" parameter.
     */
    private static void callbackToJs(Context context, String webCb, JsonObject o) {
        if (TextUtils.isEmpty(webCb) || !JsBridgeHost.isWebContext(context)) return;

        DeviceInfoHelper f = Util.newFormatHolder();
        f.putParam(o.toString(), "result");
        f.sendJson(context, webCb, "");
    }

    /**
     * Never returns null, so logs and the message field get "" rather than "null".
     */
    private static String safeMessage(Throwable t) {
        if (t == null) return "";
        String m = t.getMessage();
        return m != null ? m : "";
    }
}
