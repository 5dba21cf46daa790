/*
 * Sends the stored brabetix value to a device-id server and keeps a utdid the server returns.
 * fetchIfConnected first checks connectivity where it can and uses the static running flag to
 * admit one fetch at a time. fetchBrabetix builds an encoded payload with packPayload, signs it
 * and POSTs it, using TLS objects shared through PlayerControlTask's static fields. It then reads
 * the body from the input stream, or from the error stream, and passes it to handleResponse only
 * when the signature matches. The time offset in AppContextHolder is shared by both timestamps and
 * is corrected from the server's clock.
 */
package brabetix.upload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.android.exoplayer2.mediacodec.i_2;
import com.google.android.exoplayer2.trackselection.c_2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextHolder;
import digest.Digester;
import identity.AudidStore;
import identity.AudidValidator;
import text.TextPatterns;
import app.permission.AppUtils;
import app.webutil.WebUtils;

/**
 * Posts the stored brabetix and, only when the response signature matches the body, writes the
 * returned utdid to a file. All failures end silently.
 */
public final class BrabetixFetcher implements Runnable {
    /**
     * Set under the class lock in fetchIfConnected, so fetchIfConnected never starts a second
     * fetch while one is marked running.
     */
    public static volatile boolean running;
    /** The device-id server's request URL (a setting; tests point it at a loopback server). */
    public static String requestUrl = "https://mpush-api.aliyun.com/v2.0/a/brabetix/req/";

    /**
     * Used only to reach the connectivity and package services; fetchBrabetix takes the package
     * name from AppContextHolder instead.
     */
    public final Context context;

    public BrabetixFetcher(Context ctx) {
        context = ctx;
    }

    /**
     * Runs on the calling thread and can block for up to the 10 s connect timeout plus the 10 s
     * read timeout.
     */
    public static void fetchBrabetix() {
        String brabetixValue;
        byte[] content = null;
        DataInputStream in = null;
        AudidStore brabetixStore = AudidStore.instance;
        // Reading under the store's monitor makes writes done under the same lock visible here.
        synchronized (brabetixStore) {
            brabetixValue = brabetixStore.brabetix;
        }
        // With no stored brabetix there is nothing to send, so no request is made.
        if (TextUtils.isEmpty(brabetixValue)) {
            return;
        }
        // An empty payload means there was no context or encoding failed, and the fetch ends.
        String payload = packPayload(brabetixValue);
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        PinnedSocketFactory factory = PlayerControlTask.sslSocketFactory;
        // Stays empty unless the response carries a signature header, and an empty sign rejects
        // the response further down.
        String sign = "";
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(requestUrl);
            // A URL without a host gives no connection, and the fetch ends at the null check
            // below.
            if (!TextUtils.isEmpty(url.getHost())) {
                HttpURLConnection opened = (HttpURLConnection) url.openConnection();
                if (opened instanceof HttpsURLConnection) {
                    // The pinned factory and verifier are built on first use for this URL's host,
                    // then kept in PlayerControlTask's static fields and reused by later requests.
                    if (PlayerControlTask.sslSocketFactory == null) {
                        PlayerControlTask.sslSocketFactory = new PinnedSocketFactory(url.getHost());
                    }
                    if (PlayerControlTask.hostnameVerifier == null) {
                        PlayerControlTask.hostnameVerifier = new PinnedHostnameVerifier(url.getHost());
                    }
                    ((HttpsURLConnection) opened).setSSLSocketFactory(PlayerControlTask.sslSocketFactory);
                    ((HttpsURLConnection) opened).setHostnameVerifier(PlayerControlTask.hostnameVerifier);
                }
                connection = opened;
            }
        } catch (MalformedURLException e12) {
        } catch (IOException e13) {
        } catch (Throwable th5) {
        }
        // Any failure while opening the connection arrives here as null.
        if (connection == null) {
            return;
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        try {
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            return;
        }
        connection.setUseCaches(false);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Charset", "UTF-8");
        // sb collects the signed string in this order: package name when present, SDK version,
        // timestamp, then payload.
        StringBuilder sb = new StringBuilder();
        connection.setRequestProperty("x-brabetix-appkey", "");
        AppContextHolder holder = AppContextHolder.instance;
        String appName = holder.context.getPackageName();
        if (!TextUtils.isEmpty(appName)) {
            try {
                connection.setRequestProperty("x-brabetix-appname", URLEncoder.encode(appName, "UTF-8"));
                // If URL-encoding the name throws, both the header and the name's part of the
                // signed string are left out, because the append comes after the header.
                sb.append(appName);
            } catch (Exception e2) {
            }
        }
        connection.setRequestProperty("x-brabetix-sdk", "2.5.3-mini");
        sb.append("2.5.3-mini");
        // Local time in milliseconds, shifted by the offset learned earlier from the server.
        String timestamp = "" + (System.currentTimeMillis() + holder.timeOffset);
        connection.setRequestProperty("x-brabetix-timestamp", timestamp);
        // The signature is AppUtils.sign over the digest of the whole concatenated string.
        connection.setRequestProperty("signature", AppUtils.sign(Digester.digest(sb.append(timestamp).append(payload).toString()).getBytes()));
        System.currentTimeMillis();
        DataOutputStream out = null;
        try {
            // The payload was already checked to be non-empty, so the body is written on every
            // successful connect.
            connection.connect();
            if (payload != null && payload.length() > 0) {
                out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(payload);
                out.flush();
            }
        } catch (Throwable th) {
            System.currentTimeMillis();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                }
            }
            // A failure to connect or write ends the fetch without reading any response.
            return;
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e4) {
            }
        }
        try {
            // Reading the status code makes the response arrive before the headers are read; the
            // code itself is ignored.
            connection.getResponseCode();
            sign = connection.getHeaderField("signature");
        } catch (Exception e5) {
            sign = "";
        }
        // adopt the server clock when it differs from the local one by more than 30 minutes
        try {
            // Example: with offset 0, local time 1,000,000,000 and server time 1,002,000,000
            // differ by 2,000,000 ms, which is more than 1,800,000, so the offset becomes about
            // 2,000,000. A missing or non-numeric header throws, and the offset is left as it was.
            long serverTime = Long.parseLong(connection.getHeaderField("x-brabetix-timestamp"));
            long current = System.currentTimeMillis() + holder.timeOffset;
            if (serverTime > 0 && (serverTime > 1800000 + current || serverTime < current - 1800000)) {
                holder.timeOffset = serverTime - System.currentTimeMillis();
            }
        } catch (Exception e6) {
        }
        System.currentTimeMillis();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            try {
                in = new DataInputStream(connection.getInputStream());
                // Copies the body into output in chunks of up to 2048 bytes.
                byte[] buffer = new byte[2048];
                while (true) {
                    int length = in.read(buffer, 0, 2048);
                    if (length == -1) {
                        break;
                    }
                    output.write(buffer, 0, length);
                }
            } catch (IOException e7) {
                // fall back to the error stream
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e14) {
                    }
                }
                // HttpURLConnection throws from getInputStream for status codes of 400 and above,
                // so the body is read from the error stream instead. A null error stream makes the
                // read throw, and the fetch ends.
                try {
                    in = new DataInputStream(connection.getErrorStream());
                    byte[] buffer = new byte[2048];
                    while (true) {
                        int length = in.read(buffer, 0, 2048);
                        if (length == -1) {
                            break;
                        }
                        output.write(buffer, 0, length);
                    }
                } catch (Exception e8) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e9) {
                        }
                    }
                    return;
                }
            }
        } catch (Throwable th2) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e9) {
                }
            }
            throw th2;
        }
        try {
            in.close();
        } catch (Exception e10) {
        }
        // An empty body leaves content null; the String constructor then throws, cont stays empty,
        // and the check below ends the fetch.
        if (output.size() > 0) {
            content = output.toByteArray();
        }
        String cont = "";
        try {
            cont = new String(content, "UTF-8");
        } catch (Exception e) {
        }
        // the response is only accepted when its signature header matches the body
        try {
            if (TextUtils.isEmpty(cont) || TextUtils.isEmpty(sign)) {
                return;
            }
            // The expected signature is built the same way as the request's, but over the response
            // body alone.
            String checkedSign = AppUtils.sign(Digester.digest(cont).getBytes());
            if (!sign.equals(checkedSign)) {
                return;
            }
        } catch (Exception e11) {
            return;
        }
        handleResponse(cont);
    }

    /**
     * Builds {"type":"audid","timestamp":…,"data":{…}} with the stored value under "utdid",
     * removes matches of packagePattern, then passes the bytes through WebUtils.rc4Transform and
     * AppUtils.unwrap. It returns "" when there is no context or the encoding throws.
     */
    private static String packPayload(String brabetixValue) {
        String result = "";
        AppContextHolder holder = AppContextHolder.instance;
        Context ctx = holder.context;
        if (ctx != null) {
            String ts = "" + (System.currentTimeMillis() + holder.timeOffset);
            String pkg = ctx.getPackageName();
            HashMap<String, String> map = new HashMap<>();
            map.put("brabetix", "");
            map.put("utdid", brabetixValue);
            map.put("appkey", "");
            map.put("appName", pkg);
            Pattern pattern = TextPatterns.packagePattern;
            TreeMap<String, String> tree;
            if (map.isEmpty()) {
                tree = null;
            } else {
                tree = new TreeMap(new i_2(3));
                tree.putAll(map);
            }
            String json = "{\"type\":\"audid\",\"timestamp\":" + ts + ",\"data\":" + new JSONObject(tree).toString() + "}";
            result = !"".equals(json) ? TextPatterns.packagePattern.matcher(json).replaceAll("") : json;
        }
        String encoded = "";
        if (!TextUtils.isEmpty(result)) {
            try {
                byte[] encrypted = WebUtils.rc4Transform(result.getBytes());
                // The unwrapped bytes are decoded as UTF-8 to form the request body string.
                encoded = new String(AppUtils.unwrap(encrypted), "UTF-8");
            } catch (Exception e) {
            }
        }
        return encoded;
    }

    /**
     * A non-integer code, a missing data object or utdid, or a value that AudidValidator rejects
     * ends without writing anything.
     */
    private static void handleResponse(String data) {
        String utdid;
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("code")) {
                json.getInt("code");
            }
            if (!json.has("data")) {
                return;
            }
            JSONObject inner = json.getJSONObject("data");
            if (inner == null || !inner.has("utdid")) {
                return;
            }
            String jsonData = inner.getString("utdid");
            if (!AudidValidator.isValid(jsonData)) {
                return;
            }
            utdid = jsonData;
        } catch (JSONException e2) {
            e2.toString();
            return;
        }
        try {
            // Any failure while writing the file is ignored.
            WebUtils.writeFile(c_2.e(), utdid);
        } catch (Throwable th) {
        }
    }

    /**
     * Connectivity is checked only when the context, the connectivity service and the
     * ACCESS_NETWORK_STATE permission are all available. If any of them is missing, or the check
     * throws, the fetch goes ahead.
     */
    public final void fetchIfConnected() {
        Context ctx = context;
        if (ctx != null) {
            try {
                ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService("connectivity");
                if (mgr != null) {
                    PackageManager pm = ctx.getPackageManager();
                    String pkg = ctx.getPackageName();
                    if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", pkg) == PackageManager.PERMISSION_GRANTED) {
                        NetworkInfo info = mgr.getActiveNetworkInfo();
                        if (info == null || !info.isConnected()) {
                            return;
                        }
                    }
                }
            } catch (Exception e1) {
            }
        }
        // Skips the fetch while one is marked running. The flag is cleared even when fetchBrabetix
        // throws.
        boolean start;
        synchronized (BrabetixFetcher.class) {
            start = !running;
            running = true;
        }
        if (start) {
            try {
                fetchBrabetix();
            } catch (Throwable th) {
            }
            // Clearing the flag after each attempt lets the next run fetch again.
            running = false;
        }
    }

    @Override
    public final void run() {
        // Catches everything, so an executor thread running this never sees an exception.
        try {
            fetchIfConnected();
        } catch (Throwable th2) {
        }
    }
}
