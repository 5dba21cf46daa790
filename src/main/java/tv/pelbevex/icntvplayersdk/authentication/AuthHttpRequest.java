/*
 * Sends a playback authorization check as a JSON POST and turns the JSON reply into an
 * AuthResponseBean. The base address comes from the SDK's server-address lookup under AUTH_KEY,
 * with the fixed path suffix appended. The built-in default URL is used when that lookup gives
 * null or an empty string. The caller's access token goes into the Authorization header unchanged,
 * and the connection is disconnected in every outcome.
 */
package tv.pelbevex.icntvplayersdk.authentication;

import com.google.gson.Gson;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.newtv.ottsdk.NewtvSdk;

/**
 * 鉴权请求
 */
public class AuthHttpRequest {
    private final static String TAG = "NewTVAuthentication";
    /**
     * Used only when the looked-up base address is null or empty; it already ends in the same path
     * as AUTH_SERVER_SUFFIX.
     */
    private static final String DEFAULT_AUTH_SERVER_URL = "http://auth-server.example/goldenpheasant/api/orders/check";
    private static final String AUTH_SERVER_SUFFIX = "/goldenpheasant/api/orders/check";
    /**
     * Key passed to the SDK's server-address lookup to find the base address of the auth server.
     */
    private static final String AUTH_KEY = "ACCOUNT_CENTER";

    /**
     * Returns the parsed reply on HTTP 200 with a non-empty body, and null when that body is
     * empty. Any other status becomes an IOException carrying the code, and every exception is
     * printed and then rethrown to the caller.
     */
    public static AuthResponseBean authPostRequest(String accessToken, AuthRequestBean authRequestBean) throws IOException {
        HttpURLConnection connection = null;
        String url = "";
        try {
            Gson mapper = new Gson();
            String jsonBean = mapper.toJson(authRequestBean);

            StringBuffer urlBuffer = NewtvSdk.getInstance().getServerAddress(AUTH_KEY);
            // The suffix already starts with a slash, so the base is used exactly as returned,
            // with no separator added between the two.
            if (urlBuffer != null && !"".equals(urlBuffer.toString())) {
                url = urlBuffer.toString() + AUTH_SERVER_SUFFIX;
                Log.e(TAG, "auth server url:" + url);
            } else {
                url = "";
            }
            URL getUrl = new URL(("".equals(url) ? DEFAULT_AUTH_SERVER_URL : url));
            connection = (HttpURLConnection) getUrl.openConnection();
            // Connecting and reading each give up after 10 seconds (10 * 1000 ms); the resulting
            // exception reaches the catch below and is rethrown.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json;charset=UTF-8");
            connection.setRequestProperty("Authorization", accessToken);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so the body
            // is streamed without a Content-Length header.
            connection.setChunkedStreamingMode(0);

            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(jsonBean);
            // Flushing pushes the JSON through both buffered layers before getResponseCode
            // completes the request; without it the body could stay in the buffers.
            writer.flush();

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder buffer = new StringBuilder();
                String temp;
                // Lines are joined without their line breaks, which JSON parsing tolerates.
                while ((temp = br.readLine()) != null) {
                    buffer.append(temp);
                }
                String result = buffer.toString();
                if (!"".equals(result)) {
                    AuthResponseBean authResponseBean = mapper.fromJson(buffer.toString(), AuthResponseBean.class);
                    return authResponseBean;
                } else {
                    return null;
                }
            } else {
                throw new IOException("Invalid response from server: " + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The same exception object is rethrown, so callers see the original IOException or
            // parse error.
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
