package wvconfig;

import android.text.TextUtils;

/**
 * Parameters for sharing a UC core with Taobao (host app) or using Taobao's (guest app). This app
 * is neither, so isHostApp / isGuestApp are false.
 */
public final class SharedCoreParams {
    public String loadPolicy;
    public String useTaoWm;
    public String taFingerprint;
    public String copyMode;
    public String hostUcmVersion;
    public String updateStrategy;
    public String taoUcmVersion;
    public String packageList;

    public static boolean isHostApp() {
        return false;
    }

    public static boolean isGuestApp() {
        return false;
    }

    public boolean hasHostParams() {
        return !TextUtils.isEmpty(taFingerprint) && !TextUtils.isEmpty(hostUcmVersion);
    }

    public boolean hasTaoParams() {
        return !TextUtils.isEmpty(taFingerprint) && !TextUtils.isEmpty(taoUcmVersion);
    }
}
