package tv.pelbevex.icntvplayersdk.playerutils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the player SDK around the NewTV OTT SDK.
 */
public class NewTVSDKUtils {
    private NewTVSDKUtils() {
    }

    /**
     * Splits the player info's extend string into ad request parameters. The string is
     * query-style, as AdSDK.getAD reads its location: "a=1&b=2" gives {a=1, b=2}; pairs that do not
     * split into exactly a key and a value ("c", "d=1=2") are skipped. null or "" gives an empty
     * map.
     */
    public static Map<String, String> getExtendMap(String extend) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(extend)) {
            return map;
        }
        for (String pair : extend.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            String[] kv = pair.split("=");
            if (kv.length != 2) {
                continue;
            }
            map.put(kv[0], kv[1]);
        }
        return map;
    }
}
