/*
 * Holds one shared object in mContext whose type is set by the constructor, and each method casts
 * it to what it needs. It is a Context for the device identity lookups, a JSON object filled by
 * putParam and sent by sendJson, a key cache for getSafeKey, a cue list for the subtitle methods,
 * or a bitmap pool for frame decoding. A method called on an instance built for another role fails
 * with a ClassCastException. getDeviceIdMd5 hashes the result of getMacAddress2, while
 * getPlatformId falls back from a system property to app metadata and then to the build channel.
 */
package app.jsbridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import bitmap.BitmapResource;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.google.android.exoplayer2.text.Subtitle;

import device.DeviceProvider;

import engine.Resource;

import factory.ObjectFactory;

import gif.GifDecoder;

import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

import load.Key;
import load.ResourceDecoder;

import player.core.Util;

import org.json.JSONException;
import org.json.JSONObject;

import pool.BitmapPool;

import util.CollectionUtils;
import util.LruCache;

public class DeviceInfoHelper implements ResourceDecoder, Subtitle, ObjectFactory, DeviceProvider {

    /**
     * The only state; no method checks its runtime type before casting it.
     */
    public Object mContext;

    // type 1 holds a key cache, type 3 holds nothing, any other type holds a JSON parameter object
    public DeviceInfoHelper(int type) {
        // Type 3 leaves mContext null, and every value other than 1 and 3, such as 0 or 2, gets an
        // empty JSON object for putParam and sendJson.
        if (type == 1) {
            mContext = new LruCache(1000);
        } else if (type != 3) {
            mContext = new JSONObject();
        }
    }

    /**
     * Given a Context, a cue List or a BitmapPool, as the later casts expect; the object is stored
     * as is.
     */
    public DeviceInfoHelper(Object context) {
        mContext = context;
    }

    @Override
    public String getPlatformId() {
        Context context = (Context) mContext;
        // A non-empty system property wins, then a non-empty "device_ptf" manifest metadata value,
        // then an id chosen by channel name.
        String prop = Util.getSystemProperty("ro.platform.mitv.platformid");
        if(!TextUtils.isEmpty(prop)){
            return prop;
        }

        try {
            // If the package is not found, the catch below only logs, and the channel checks still
            // run.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                // A missing key leaves prop null, so the channel-based ids below apply.
                Object ptf = ai.metaData.get("device_ptf");
                prop = ptf != null ? String.valueOf(ptf) : null;
                if(!TextUtils.isEmpty(prop)){
                    return prop;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Channel names are compared without case, and any channel not listed gets the default id.
        if("tcl".equalsIgnoreCase(Util.getChannel(context))){
            return "11001";
        }else if("dangbei".equalsIgnoreCase(Util.getChannel(context))){
            return "11003";
        }else if("cibn".equalsIgnoreCase(Util.getChannel(context))){
            return "11004";
        }
        return "11002";
    }

    @Override
    public String getDeviceIdMd5() {
        // Hashes the MAC string, which getMacAddress2 never leaves empty, so a device keeps giving
        // the same 32-character lowercase hex id; its bytes use the platform default charset.
        byte[] uniqueID = getMacAddress2().getBytes();
        String cache = "";
        if (uniqueID != null) {
            try {
                MessageDigest mDigest = MessageDigest.getInstance("MD5");
                mDigest.reset();
                mDigest.update(uniqueID);
                byte[] md5 = mDigest.digest();
                StringBuilder result = new StringBuilder();
                for (byte b : md5) {
                    // Masking with 0xFF prints negative bytes as two unsigned digits, e.g. -1
                    // becomes "ff".
                    String hex = String.format("%02x", b & 0xFF);
                    result.append(hex);
                }
                cache = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stays empty only if MD5 is unavailable or hashing throws.
        return cache;
    }

    @Override
    public String getMacAddress2() {
        Context context = (Context) mContext;
        String mac = "";
        // Picks a method by API level: below 23 it asks the Wi-Fi service, on 23 it reads the eth0
        // sysfs file, and from 24 on it scans the network interfaces for wlan0.
        if (Build.VERSION.SDK_INT < 23) {
            // Without the Wi-Fi state permission nothing is read and the fallback address is
            // returned.
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                try {
                    //noinspection ConstantConditions
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    mac = info.getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT < 24 && Build.VERSION.SDK_INT >= 23) {
            try {
                if (TextUtils.isEmpty(mac)) {
                    FileReader fileReader = new FileReader("/sys/class/net/eth0/address");
                    StringBuilder stringBuilder = new StringBuilder();
                    char[] buffer = new char[4096];
                    int readNum;
                    while ((readNum = fileReader.read(buffer)) >= 0) {
                        stringBuilder.append(buffer, 0, readNum);
                    }
                    String content = stringBuilder.toString();
                    fileReader.close();
                    // Keeps the first 17 uppercased characters, the length of six colon-separated
                    // hex pairs, and drops anything after them such as a line ending; a shorter
                    // file throws, and the catch leaves mac empty.
                    mac = content.toUpperCase().substring(0, 17);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only wlan0 counts; if no interface has that name, the loop ends with mac
                    // still empty.
                    if (!nif.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    // If wlan0 has no hardware address, the search stops and mac stays empty.
                    if (macBytes == null) {
                        break;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so {0x1A, 0x2B}
                        // gives "1A:2B:" before the last colon is removed.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    mac = res1.toString();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty result from any branch becomes this fixed address.
        if (TextUtils.isEmpty(mac)) {
            mac = "02:00:00:00:00:00";
        }
        return mac;
    }

    // Sends the collected JSON parameters to the browser page
    public final void sendJson(Context context, String target, String extra) {
        // Does nothing unless the context is a live PlayerControlTask activity, which must also be
        // a BrowserUI for the cast below. Parameters must be added with putParam before this call,
        // because the whole JSON object is serialized when it is sent.
        if (JsBridgeHost.isWebContext(context)) {
            PlayerControlTask task = (PlayerControlTask) context;
            String json = ((JSONObject) mContext).toString();
            ((BrowserUI) task).callJs(target, json, extra);
        }
    }

    // Returns the SHA-256 hex of the key, cached per key
    public final String getSafeKey(Key key) {
        String safeKey;
        // Locks the cache for each read and write but hashes outside the lock, so two threads that
        // miss on the same key may both compute it and store the same value.
        synchronized ((LruCache) mContext) {
            safeKey = (String) ((LinkedHashMap) ((LruCache) mContext).map).get(key);
        }
        if (safeKey == null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                key.updateDigest(digest);
                safeKey = CollectionUtils.toHexString(digest.digest());
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            synchronized ((LruCache) mContext) {
                ((LruCache) mContext).put(key, safeKey);
            }
        }
        return safeKey;
    }

    public final void putParam(Object value, String key) {
        // A JSONException is only logged and the parameter is dropped; putting a key again
        // replaces its earlier value.
        try {
            ((JSONObject) mContext).put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final List getCues(long timeUs) {
        // Returns the whole held list for any non-negative time and no cues before time 0.
        return timeUs >= 0L ? (List) mContext : Collections.emptyList();
    }

    @Override
    public final long getEventTime(int index) {
        com.google.android.exoplayer2.trackselection.c_2.k(index == 0);
        // There is one event time, at 0.
        return 0L;
    }

    @Override
    public final int getEventTimeCount() {
        return 1;
    }

    @Override
    public final String getId() {
        return "GifFrameResourceDecoder.com.bumptech.glide.load.resource.gif";
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        // Before time 0 the next event is index 0; from 0 on there is none, which is reported as
        // -1.
        return timeUs < 0L ? 0 : -1;
    }

    @Override
    public final Resource decode(int width, int height, Object source) {
        // Width and height are ignored, and a decoder with no next frame yields a null resource;
        // the pool comes from mContext.
        Bitmap bitmap = ((GifDecoder) source).getNextFrame();
        BitmapPool pool = (BitmapPool) mContext;
        return bitmap == null ? null : new BitmapResource(bitmap, pool);
    }

    @Override
    public final Object create() {
        // Each call returns a new empty sorted set.
        return new TreeSet<>();
    }
}
