/*
 * Sends form-encoded POST requests asynchronously through one lazily created OkHttp client.
 * postJsonForm turns a flat JSON object into URL-decoded form fields and passes the body to
 * postAsync. postAsync copies the caller's headers and falls back to the http.agent system
 * property for User-Agent when none is given. It then enqueues the call on getClient(), and the
 * outcome reaches the caller through the callback.
 */
package app.http2;

import android.text.TextUtils;
import android.util.Log;

import e0.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求工具类.
 *
 */
public abstract class HttpClientUtil {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_XML = MediaType.parse("application/xml; charset=utf-8");
    public static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded");
    public static OkHttpClient client;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
    public static final int DEFAULT_WRITE_TIMEOUT = 20000;
    public static final int DEFAULT_READ_TIMEOUT = 20000;

    /**
     * Builds the shared client on first use, checking again under the class lock so concurrent
     * first callers create it once; timeouts are 10 s to connect and 20 s each to read and write.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientUtil.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * Builds a POST from url and requestBody and copies every header entry, whose keys and values
     * must be Strings or the casts throw; the enqueued call reports its response or failure to the
     * callback asynchronously.
     */
    public static void postAsync(String url, RequestBody requestBody, HashMap headers, HttpCallback callback) {
        String str = "";
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        if (headers != null) {
            for (Object key : headers.keySet()) {
                builder.addHeader((String) key, (String) headers.get(key));
            }
        }

        // With no caller-supplied User-Agent, the http.agent system property is sent in its place.
        if (headers == null || !headers.containsKey("User-Agent")) {
            builder.removeHeader("User-Agent");
            try {
                str = System.getProperty("http.agent");
            } catch (Exception e) {
                str = System.getProperty("http.agent");
            }

            // escape characters outside printable ASCII so the header stays valid
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0, length = str.length(); i < length; i++) {
                char c = str.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    stringBuffer.append(String.format("\\u%04x", (int) c));
                } else {
                    stringBuffer.append(c);
                }
            }
            str = stringBuffer.toString();
            builder.addHeader("User-Agent", str);
        } else {
            // header() replaces the value already copied in the loop, so exactly one User-Agent is
            // sent.
            builder.header("User-Agent", (String) headers.get("User-Agent"));
        }

        // Connection and Charset are set again with header(), leaving each with a single value.
        if (headers != null && headers.containsKey("Connection")) {
            builder.header("Connection", (String) headers.get("Connection"));
        }
        if (headers != null && headers.containsKey("Charset")) {
            builder.header("Charset", (String) headers.get("Charset"));
        }

        Request request = builder.build();
        getClient().newCall(request).enqueue(callback);
    }

    /**
     * Adds each top-level key of the JSON object as a form field with its URL-decoded string
     * value; null or empty data posts an empty form, invalid JSON throws IllegalArgumentException,
     * and callback must be an HttpCallback for the final cast.
     */
    public static void postJsonForm(String url, String data, HashMap headers, Callback callback) throws UnsupportedEncodingException {
        FormBody.Builder bodyBuilder = new FormBody.Builder();

        String jsonStr = data;

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String next = it.next();

                    //Return	"!@#$%25$" 需要解码成 "!@#$%$"
                    String tmp = URLDecoder.decode(json.getString(next), "UTF-8");
                    Log.e("Http", "-------> post: " + tmp);

                    bodyBuilder.add(next, tmp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new IllegalArgumentException("data is not a valid JSON object", e);
            }
        }
        postAsync(url, bodyBuilder.build(), headers, (HttpCallback) callback);
    }

}
