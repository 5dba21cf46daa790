// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.datasource.UpdateUtils (SDK not
// served): request signing and the device facts UpdateBusiness sends.
package com.taobao.update.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.taobao.update.common.framework.UpdateRuntime;

import java.io.Closeable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public final class UpdateUtils {
    private static final String KEY_UTDID = "update_utdid";
    private static final String KEY_PACKAGE_MD5 = UpdateHistory.KEY_PACKAGE_MD5;

    private UpdateUtils() {
    }

    /**
     * X-Request-Sign: lowercase hex HMAC-SHA1, keyed by the app secret, of
     * content + "&" + timestamp + "&" + nonce (content = path and query for GET, Base64 body for
     * POST). null when the secret is empty.
     */
    public static String getSign(String content, String timestamp, String nonce, String appSecret) {
        return HmacUtils.getHmac(content + "&" + timestamp + "&" + nonce, appSecret);
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** First non-loopback IPv4 address of this device, "" if none. */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** A random id made once per install (no hardware id is sent). */
    public static String getUtDId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(KEY_UTDID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UTDID, id).apply();
        }
        return id;
    }

    public static String getVersionName() {
        Context context = UpdateRuntime.getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getArch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    /** 0 offline, 1 wifi or ethernet, 2 other (mobile) networks. */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? 1 : 2;
    }

    public static String getLanguage() {
        return Locale.getDefault().toString();
    }

    /** MD5 of the last update package, "" when none was installed. */
    public static String getLastUpdateMd5() {
        Context context = UpdateRuntime.getContext();
        return context == null ? "" : PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PACKAGE_MD5, "");
    }
}
