/*
 * Talks to an update server over HTTP. queryUpdateInfo sends a signed GET with device and app
 * details in the query string and returns the response's model object. reportUpdateInfo POSTs a
 * signed JSON body describing an update outcome and returns whether the server answered with
 * success. Each request gets a fresh millisecond timestamp, a random UUID nonce and the app key as
 * headers, plus a signature made with the app secret through UpdateUtils.getSign. The host can be
 * replaced with setHost before either call, and an I/O or JSON error, a non-200 status or a
 * missing success flag yields null or false.
 */
package com.taobao.update.datasource;

import J.PlayerControlTask;
import J.JsonException;
import J.JsonObj;

import N.BooleanConverter;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.update.datasource.logger.UpdateInnerLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class UpdateBusiness {

  private static final boolean DEBUG = false;

  public final Context mContext;
  public final String mAppKey;
  private final String mAppSecret;
  public final String mTtid;
  public final String mChannel;
  public final String mGroup;
  /**
   * The request path is appended straight after this value, so a host given to setHost needs its
   * scheme and no trailing slash.
   */
  private String mHost = "https://emas-devops-publish.aliyuncs.com";
  private static final String PATH_FETCH = "/api/update/native/fetch";
  private static final String PATH_REPORT = "/api/update/native/report";
  private static final String TAG = "UpdateBusiness";

  /**
   * @param context
   * @param appKey    appKey
   * @param appSecret appKey对应的秘钥
   * @param channel   channel
   */
  public UpdateBusiness(Context context, String appKey, String appSecret,
      String channel) {
    mContext = context;
    // ttid is set only here, so it is sent as an empty string in both the query and the report
    // body.
    mTtid = "";
    mGroup = appKey + "@android";
    mAppKey = appKey;
    mAppSecret = appSecret;
    mChannel = channel;
  }

  public JsonObj queryUpdateInfo() {
    JsonObj jsonObject = invokeQueryRequest();
    return jsonObject;
  }

  public boolean reportUpdateInfo(boolean result) {
    boolean res = invokeReportRequest(result);
    return res;
  }

  /**
   * Takes effect on the next request; a null or empty host makes both requests return before
   * connecting.
   */
  public void setHost(String host) {
    mHost = host;
  }

  private JsonObj invokeQueryRequest() {
    if (TextUtils.isEmpty(mHost)) {
      UpdateInnerLog.e(TAG, "query host is null");
      return null;
    }

    HttpURLConnection conn = null;
    InputStream br = null;
    ByteArrayOutputStream baos = null;
    // Timestamp and nonce are created once per call, so the signed string and the headers carry
    // the same values.
    String timestamp = String.valueOf(System.currentTimeMillis());
    String nonce = UUID.randomUUID().toString();
    try {
      URL url = new URL(getRequestUrl(PATH_FETCH) + getQuery());
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      conn.setDoInput(true);

      // The signed string is the path plus the query string, without the host.
      String query = PATH_FETCH + getQuery();
      String sign = UpdateUtils.getSign(query, timestamp, nonce, mAppSecret);
      conn.addRequestProperty("X-Request-Timestamp", timestamp);
      conn.addRequestProperty("X-Request-Nonce", nonce);
      conn.addRequestProperty("X-Request-Appkey", mAppKey);
      conn.addRequestProperty("X-Request-Sign", sign);
      conn.connect();
      // Any status other than 200 returns null without reading the body, and the finally block
      // still disconnects.
      if (conn.getResponseCode() != 200) {
        return null;
      }
      br = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int readSize = -1;
      // Copies the whole response into memory in 2048-byte chunks until read reports end of
      // stream.
      while ((readSize = br.read(buffer)) > 0) {
        baos.write(buffer, 0, readSize);
      }
      String response = baos.toString("utf-8");
      if (TextUtils.isEmpty(response)) {
        return null;
      }
      JsonObj jsonObj = PlayerControlTask.parseObject(response);
      if (jsonObj != null) {
        Object object = jsonObj.map.get("success");
        // A missing success key leaves isSuccess null, so only a value that converts to true
        // counts as success.
        Boolean isSuccess = object == null ? null : BooleanConverter.toBoolean(object);
        if (Boolean.TRUE.equals(isSuccess)) {
          object = jsonObj.map.get("model");
          JsonObj model = null;
          // model may arrive already parsed, as a JSON string that needs a second parse, or as
          // another value converted through toJsonObj.
          if (object instanceof JsonObj) {
            model = (JsonObj) object;
          } else if (object instanceof String) {
            model = PlayerControlTask.parseObject((String) object);
          } else {
            model = (JsonObj) PlayerControlTask.toJsonObj(object);
          }
          return model;
        }
      }
      return null;
    } catch (IOException | JsonException e) {
      UpdateInnerLog.e(TAG, "invokeQueryRequest occur error:, ", e);
    } finally {
      UpdateUtils.closeSafely(br);
      UpdateUtils.closeSafely(baos);
      if (conn != null) {
        conn.disconnect();
      }
    }
    return null;
  }

  private String getRequestUrl(String path) {
    return mHost + path;
  }

  private String getQuery() {
    String query = "?ip=" + urlEncode(UpdateUtils.getIpAddress(mContext)) +
        "&ttid=" +
        urlEncode(mTtid) +
        "&appKey=" + urlEncode(mAppKey) +
        "&channel=" + urlEncode(mChannel) +
        "&identifier=" + urlEncode(mGroup) +
        "&utdid=" + urlEncode(UpdateUtils.getUtDId(mContext)) +
        "&brand=" + urlEncode(Build.BRAND) +
        "&model=" + urlEncode(Build.MODEL) +
        "&os=" +
        urlEncode("ANDROID") +
        "&osVersion=" + urlEncode(Build.VERSION.RELEASE) +
        "&apiLevel=" +
        urlEncode(String.valueOf(Build.VERSION.SDK_INT)) +
        "&appVersion=" +
        urlEncode(UpdateUtils.getVersionName()) +
        "&arch=" +
        urlEncode(UpdateUtils.getArch()) +
        "&netStatus=" +
        urlEncode(String.valueOf(UpdateUtils.getNetworkState(mContext))) +
        "&locale=" +
        urlEncode(UpdateUtils.getLanguage()) +
        "&md5Sum=" +
        urlEncode(PreferenceManager.getDefaultSharedPreferences(mContext).getString("update_history_c_md5", "")) +
        "&updateTypes=" +
        urlEncode("main")
        + "&packageMd5=" + urlEncode(UpdateUtils.getLastUpdateMd5())
        ;
    return query;
  }

  /**
   * URLEncoder turns spaces into plus signs, so a model such as Pixel 7 is sent as Pixel+7.
   */
  private String urlEncode(String content) {
    try {
      return URLEncoder.encode(content, "utf-8");
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  /**
   * Unlike the query, the report also gives up when the context, app key or secret is missing,
   * returning false before any network work.
   */
  private boolean invokeReportRequest(boolean result) {
    if (mContext == null) {
      return false;
    }
    if (TextUtils.isEmpty(mAppKey)
        || TextUtils.isEmpty(mAppSecret)
        || TextUtils.isEmpty(mHost)) {
      return false;
    }
    HttpURLConnection conn = null;
    BufferedInputStream is = null;
    ByteArrayOutputStream baos = null;
    String timestamp = String.valueOf(System.currentTimeMillis());
    String nonce = UUID.randomUUID().toString();
    try {
      URL url = new URL(getRequestUrl(PATH_REPORT));
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setUseCaches(false);
      conn.setInstanceFollowRedirects(true);

      String bodyStr = getReportPostBody(result);
      // The signature covers the Base64 of the UTF-8 body, without line breaks, while the raw
      // UTF-8 body is what gets sent, so both must come from the same bodyStr.
      String content = Base64.encodeToString(bodyStr.getBytes("utf-8"), Base64.NO_WRAP);
      String sign = UpdateUtils.getSign(content, timestamp, nonce, mAppSecret);
      conn.addRequestProperty("X-Request-Timestamp", timestamp);
      conn.addRequestProperty("X-Request-Nonce", nonce);
      conn.addRequestProperty("X-Request-Appkey", mAppKey);
      conn.addRequestProperty("X-Request-Sign", sign);
      conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
      conn.connect();
      DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
      // The UTF-8 bytes the signature covers (writeBytes kept only the low byte of each char).
      dos.write(bodyStr.getBytes("utf-8"));
      dos.flush();
      // The body has to be complete before getResponseCode, which waits for the server's reply.
      dos.close();
      if (conn.getResponseCode() != 200) {
        return false;
      }
      is = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int readSize = -1;
      while ((readSize = is.read(buffer)) > 0) {
        baos.write(buffer, 0, readSize);
      }
      String response = baos.toString("utf-8");
      if (TextUtils.isEmpty(response)) {
        return false;
      }
      JsonObj jsonObj = PlayerControlTask.parseObject(response);
      if (jsonObj != null) {
        Object object = jsonObj.map.get("success");
        Boolean isSuccess = object == null ? null : BooleanConverter.toBoolean(object);
        // As with the query, only a success field that converts to true counts; the rest of the
        // response is ignored.
        if (Boolean.TRUE.equals(isSuccess)) {
          return true;
        }
      }
      return false;
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JsonException e) {
      e.printStackTrace();
    } finally {

      UpdateUtils.closeSafely(is);
      UpdateUtils.closeSafely(baos);
      if (conn != null) {
        conn.disconnect();
      }
    }
    return false;
  }

  /**
   * put takes the value first and the key second, so put("android", "os") stores os as android.
   */
  private String getReportPostBody(boolean result) {
    JsonObj requestData = new JsonObj(false);
    requestData.put(UpdateUtils.getIpAddress(mContext), "ip");
    requestData.put(mTtid, "ttid");
    requestData.put(mChannel, "channel");
    requestData.put(mGroup, "identifier");
    requestData.put(mAppKey, "appKey");
    requestData.put(UpdateUtils.getUtDId(mContext), "utdid");
    requestData.put(Build.BRAND, "brand");
    requestData.put(Build.MODEL, "model");
    requestData.put("android", "os");
    requestData.put(Build.VERSION.RELEASE, "osVersion");
    requestData.put(Build.VERSION.SDK_INT, "apiLevel");
    requestData.put(UpdateUtils.getVersionName(), "appVersion");
    requestData.put(UpdateUtils.getArch(), "arch");
    requestData.put(UpdateUtils.getNetworkState(mContext), "netStatus");
    requestData.put(UpdateUtils.getLanguage(), "locale");
    requestData.put(UpdateHistory.getCurrentVersionMd5(mContext), "md5Sum");
    UpdateHistory.Data data = UpdateHistory.getData(mContext);
    // With no stored update history, lastAppVersion is sent as an empty string.
    requestData.put(data != null ? data.fromVersion : "", "lastAppVersion");
    requestData.put(UpdateHistory.getFutureVersionMd5(mContext), "lastMd5Sum");
    requestData.put(UpdateHistory.getLastVersionBatchBid(mContext), "lastBatchBid");
    // A true result is sent as SUCCESS and a false one as FAILED.
    requestData.put(result ? "SUCCESS" : "FAILED", "result");
    return requestData.build();
  }
}
