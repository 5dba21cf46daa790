// Stand-in for the Sensors Analytics SDK's SensorsDataUtils (Android ID helpers used for the distinct id).
package tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class SensorsDataUtils {

    /** Well-known bogus Android IDs (emulators, a batch of old devices). */
    private static final String[] INVALID_ANDROID_IDS = {"9774d56d682e549c", "0123456789abcdef"};

    public static String getAndroidID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isValidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }
        for (String invalid : INVALID_ANDROID_IDS) {
            if (invalid.equalsIgnoreCase(androidId)) {
                return false;
            }
        }
        return true;
    }
}
