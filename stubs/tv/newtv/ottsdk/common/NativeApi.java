// Stand-in for the NewTV OTT SDK's JNI class NativeApi (libnewtvsdk.so, which cannot be had here).
// It keeps the data and server addresses it is given and does the service calls as plain HTTP
// requests to the configured server addresses; it has no answers of its own. Sign-in, checks and
// upgrade/EPG/ad data come only from those servers; pay is not offered (every pay call fails), and
// a check passes only when its server says so.
//
// Protocol of this stand-in (the vendor protocol is not known):
//  - addresses: setServerAddress(map) and, at init, the JSON object (key -> address) answered by
//    the boot server (data "EXT_SET_BOOT_SERVER_ADDRESS", else the init host when it is an
//    http(s) URL). getServerAddress answers "" for a key no one configured.
//  - service keys: LOGIN (device login, YSP token), LOG (log upload), AD, CMS (EPG), UPGRADE,
//    CHECK_QUERY, ACCOUNT_CENTER (user center); request = <address>/<method name>?<parameters>,
//    the response body is the result; HTTP 2xx gives code 0, any other status gives that status.
//  - codes: -1 network or parse error, -2 no server address for the service, -3 not available.
//  - checkQuery/checkQueryLive pass only when the server answers 2xx with {"errorCode":"0"}.
//  - ucACF*: the server answers {"access_token": ..., "user_id": ...}.
package tv.newtv.ottsdk.common;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class NativeApi {
    private static final String TAG = "newtvsdk_native";

    public static final int ERR_NETWORK = -1;
    public static final int ERR_NO_SERVER = -2;
    public static final int ERR_NOT_AVAILABLE = -3;

    static final String KEY_BOOT = "EXT_SET_BOOT_SERVER_ADDRESS";
    static final String SERVER_LOGIN = "LOGIN";
    static final String SERVER_LOG = "LOG";
    static final String SERVER_AD = "AD";
    static final String SERVER_CMS = "CMS";
    static final String SERVER_UPGRADE = "UPGRADE";
    static final String SERVER_CHECK_QUERY = "CHECK_QUERY";
    static final String SERVER_ACCOUNT_CENTER = "ACCOUNT_CENTER";

    private static final int TIMEOUT_MS = 10 * 1000;

    private static final Map<String, String> data = new ConcurrentHashMap<String, String>();
    /** Addresses set by the app; they win over the boot answer. */
    private static final Map<String, String> setAddresses = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> bootAddresses = new ConcurrentHashMap<String, String>();
    private static final Map<String, Boolean> preloadHotAd = new ConcurrentHashMap<String, Boolean>();

    private static volatile String initAppID;
    private static volatile String initAgentName;
    private static volatile int debugLevel = 6;
    private static volatile boolean logEnable;

    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "newtvsdk-log");
        t.setDaemon(true);
        return t;
    });
    private static volatile Future<?> lastLog;

    // ---- core ----

    public static int init(String host, String appID, String key, String agentName, String logPath) {
        initAppID = appID;
        initAgentName = agentName;
        if (logPath != null) {
            data.put("LOG_PATH", logPath);
        }
        String boot = data.get(KEY_BOOT);
        if (isEmpty(boot) && host != null && (host.startsWith("http://") || host.startsWith("https://"))) {
            boot = host;
        }
        if (isEmpty(boot)) {
            debug("init without boot server");
            return 0;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("appID", appID);
        params.put("agentName", agentName);
        TransferData out = new TransferData();
        int code = request(boot, null, encode(params), null, out);
        if (code != 0) {
            Log.w(TAG, "boot request failed: " + code);
            return code;
        }
        try {
            JSONObject json = new JSONObject(out.getResult());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Object v = json.opt(k);
                if (v instanceof String) {
                    bootAddresses.put(k, (String) v);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "boot answer is not a JSON object: " + e.getMessage());
            return ERR_NETWORK;
        }
        return 0;
    }

    public static int setDebugLevel(int level) {
        debugLevel = level;
        return 0;
    }

    public static int setNTLogEnable(boolean enable) {
        logEnable = enable;
        return 0;
    }

    public static int getData(String key, TransferData out) {
        String value = key == null ? null : data.get(key);
        if (value == null) {
            return ERR_NOT_AVAILABLE;
        }
        out.setResult(value);
        return 0;
    }

    public static int setData(String key, String value) {
        if (key == null) {
            return ERR_NOT_AVAILABLE;
        }
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
        return 0;
    }

    public static int setServerAddress(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    setAddresses.put(e.getKey(), e.getValue());
                }
            }
        }
        return 0;
    }

    public static int getServerAddress(String key, TransferData out) {
        String address = address(key);
        out.setResult(address == null ? "" : address);
        return 0;
    }

    // ---- log ----

    public static int logUpload(int node, String record) {
        final String base = address(SERVER_LOG);
        if (isEmpty(base)) {
            return ERR_NO_SERVER;
        }
        final String query = "node=" + node;
        final String body = record == null ? "" : record;
        lastLog = logExecutor.submit(() -> {
            int code = request(base, "logUpload", query, body, new TransferData());
            debug("logUpload node " + query + " -> " + code);
        });
        return 0;
    }

    public static int logWait() {
        Future<?> f = lastLog;
        if (f == null) {
            return 0;
        }
        try {
            f.get(TIMEOUT_MS * 2L, TimeUnit.MILLISECONDS);
            return 0;
        } catch (Exception e) {
            return ERR_NETWORK;
        }
    }

    // ---- check query ----

    public static boolean checkQuery(String params, String city, String via) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("params", params);
        map.put("city", city);
        map.put("via", via);
        TransferData out = new TransferData();
        int code = request(address(SERVER_CHECK_QUERY), "checkQuery", encode(map), null, out);
        return code == 0 && passed(out.getResult());
    }

    public static int checkQuery2(String query, TransferData out) {
        return request(address(SERVER_CHECK_QUERY), "checkQuery2", trimQuery(query), null, out);
    }

    public static boolean checkQueryLive(String channelId, String liveStreamId, TransferData out) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("channelId", channelId);
        map.put("liveStreamId", liveStreamId);
        int code = request(address(SERVER_CHECK_QUERY), "checkQueryLive", encode(map), null, out);
        return code == 0 && passed(out.getResult());
    }

    // ---- login / user center ----

    public static String loginDeviceLogin(int loginType) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("loginType", String.valueOf(loginType));
        map.put("appID", initAppID);
        map.put("agentName", initAgentName);
        map.put("license", data.get("DEVICE_LICENSE"));
        map.put("mac", loginMac());
        map.put("loginTypeKey", data.get("LOGIN_TYPE"));
        TransferData out = new TransferData();
        int code = request(address(SERVER_LOGIN), "loginDeviceLogin", encode(map), "", out);
        if (code != 0 || isEmpty(out.getResult())) {
            return failure(code == 0 ? ERR_NETWORK : code, "device login failed");
        }
        try {
            String deviceId = new JSONObject(out.getResult()).optString("deviceid", null);
            if (deviceId != null) {
                data.put("DEVICE_ID", deviceId);
            }
        } catch (Exception e) {
            debug("login answer is not JSON: " + e.getMessage());
        }
        return out.getResult();
    }

    public static String getYspLoginToken(String appKey, String userName, String password, String serial, String original) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("appKey", appKey);
        map.put("userName", userName);
        map.put("password", password);
        map.put("serial", serial);
        map.put("original", original);
        TransferData out = new TransferData();
        int code = request(address(SERVER_LOGIN), "getYspLoginToken", null, encode(map), out);
        return code == 0 ? out.getResult() : null;
    }

    public static String ucACFGetAccessToken(String clientQuery, String userQuery, TransferData out) {
        return userCenter("ucACFGetAccessToken", "access_token", clientQuery, userQuery, out);
    }

    public static String ucACFGetUserId(String clientQuery, String userQuery, TransferData out) {
        return userCenter("ucACFGetUserId", "user_id", clientQuery, userQuery, out);
    }

    private static String userCenter(String method, String field, String clientQuery, String userQuery, TransferData out) {
        TransferData answer = new TransferData();
        String body = trimQuery(nonNull(clientQuery) + nonNull(userQuery));
        int code = request(address(SERVER_ACCOUNT_CENTER), method, null, body, answer);
        if (code != 0) {
            return String.valueOf(code);
        }
        try {
            String value = new JSONObject(answer.getResult()).optString(field, "");
            if (value.length() == 0) {
                return String.valueOf(ERR_NETWORK);
            }
            out.setResult(value);
            return "0";
        } catch (Exception e) {
            return String.valueOf(ERR_NETWORK);
        }
    }

    // ---- EPG ----

    public static int epgGetCategoryTree(String categoryId, TransferData out) {
        return cms("epgGetCategoryTree", out, "categoryId", categoryId);
    }

    public static int epgGetCornerList(TransferData out) {
        return cms("epgGetCornerList", out);
    }

    public static int epgGetAppListBySpeech(TransferData out) {
        return cms("epgGetAppListBySpeech", out);
    }

    public static int epgGetSystemResource(String platform, String pageId, TransferData out) {
        return cms("epgGetSystemResource", out, "platform", platform, "pageId", pageId);
    }

    public static int epgGetPanelList(TransferData out) {
        return cms("epgGetPanelList", out);
    }

    public static int epgGetPageInfo(String pageId, TransferData out) {
        return cms("epgGetPageInfo", out, "pageId", pageId);
    }

    public static int epgGetContentDetail(String contentUUID, TransferData out) {
        return cms("epgGetContentDetail", out, "contentUUID", contentUUID);
    }

    public static int epgGetDetailSubContent(String path, String keyPath, TransferData out) {
        return cms("epgGetDetailSubContent", out, "path", path, "keyPath", keyPath);
    }

    public static int epgGetCategoryContent(String path, TransferData out) {
        return cms("epgGetCategoryContent", out, "path", path);
    }

    public static int epgGetSearch(String query, int page, int perPage, TransferData out) {
        String q = trimQuery(nonNull(query) + "&page=" + page + "&perPage=" + perPage);
        return request(address(SERVER_CMS), "epgGetSearch", q, null, out);
    }

    public static int epgGetFilterKeywords(String path, TransferData out) {
        return cms("epgGetFilterKeywords", out, "path", path);
    }

    public static int epgGetAlternateList(String contentUUID, TransferData out) {
        return cms("epgGetAlternateList", out, "contentUUID", contentUUID);
    }

    private static int cms(String method, TransferData out, String... keyValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return request(address(SERVER_CMS), method, encode(map), null, out);
    }

    // ---- upgrade ----

    public static int upgradeGetInfo(int upgradeType, int macType, int versionCode, TransferData out) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("upgradeType", String.valueOf(upgradeType));
        map.put("macType", String.valueOf(macType));
        map.put("versionCode", String.valueOf(versionCode));
        map.put("mac", macType == 2 ? data.get(DeviceInfo.KEY_MAC_ETH) : data.get(DeviceInfo.KEY_MAC_WLAN));
        map.put("appID", initAppID);
        return request(address(SERVER_UPGRADE), "upgradeGetInfo", encode(map), null, out);
    }

    // ---- ads ----

    public static int adGetAD(Map<String, String> params, TransferData out) {
        return request(address(SERVER_AD), "adGetAD", encode(params), null, out);
    }

    public static int adEnablePreloadHotAd(String adSpace) {
        if (adSpace != null) {
            preloadHotAd.put(adSpace, Boolean.TRUE);
        }
        return 0;
    }

    public static int adReport(String query) {
        return request(address(SERVER_AD), "adReport", trimQuery(query), null, new TransferData());
    }

    /** This stand-in keeps no local ad cache, so no ad file is ever local. */
    public static int adGetLocalAd(String url, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    // ---- pay: not available (no order is ever made or reported paid) ----

    public static int payPaPayActive(Map<String, String> map, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    public static int payGetOrderFlow(Map<String, String> map, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    public static int payPaPay(Map<String, String> map, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    public static int payQueryPaPayOrder(String orderId, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    public static int payScanPay(int scanCode, Map<String, String> map, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    public static int payQueryOrder(Map<String, String> map, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    public static int payUnifyRefund(Map<String, String> map, TransferData out) {
        return ERR_NOT_AVAILABLE;
    }

    // ---- helpers ----

    private static String address(String key) {
        if (key == null) {
            return null;
        }
        String a = setAddresses.get(key);
        return a != null ? a : bootAddresses.get(key);
    }

    /** The MAC named by PRIORITY_MAC_TYPE (1 wlan, 2 eth), else the wlan one, else the eth one. */
    private static String loginMac() {
        String wlan = data.get(DeviceInfo.KEY_MAC_WLAN);
        String eth = data.get(DeviceInfo.KEY_MAC_ETH);
        if ("2".equals(data.get("PRIORITY_MAC_TYPE")) && eth != null) {
            return eth;
        }
        return wlan != null ? wlan : eth;
    }

    private static boolean passed(String body) {
        try {
            return "0".equals(new JSONObject(body).optString("errorCode"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String failure(int code, String message) {
        try {
            return new JSONObject().put("status", "-1").put("code", code).put("message", message).toString();
        } catch (Exception e) {
            return "{\"status\":\"-1\"}";
        }
    }

    /**
     * One HTTP request: GET, or POST when body is not null. Returns 0 and the body on 2xx, the
     * HTTP status (with the body) otherwise, ERR_NO_SERVER without an address, ERR_NETWORK on I/O
     * errors.
     */
    static int request(String base, String method, String query, String body, TransferData out) {
        if (isEmpty(base)) {
            return ERR_NO_SERVER;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder url = new StringBuilder(base);
            if (method != null) {
                if (url.charAt(url.length() - 1) != '/') {
                    url.append('/');
                }
                url.append(method);
            }
            if (!isEmpty(query)) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(query);
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            debug(method + " " + status);
            out.setResult(text);
            return status >= 200 && status < 300 ? 0 : status;
        } catch (Exception e) {
            Log.w(TAG, method + " request failed: " + e);
            return ERR_NETWORK;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** URL-encoded "k=v&k=v" of the non-null entries. */
    private static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Drops the leading "&" that utils.mapToHttpQuery puts before every pair. */
    private static String trimQuery(String query) {
        if (query == null) {
            return "";
        }
        int i = 0;
        while (i < query.length() && query.charAt(i) == '&') {
            i++;
        }
        return query.substring(i);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void debug(String msg) {
        if (debugLevel <= Log.DEBUG || logEnable) {
            Log.d(TAG, msg);
        }
    }
}
