package tv.newtv.ottsdk.common;

import java.net.NetworkInterface;
import java.util.Collections;

import tv.newtv.ottsdk.NewtvSdk;

/**
 * Hands the device MAC addresses to the native layer, which uses them for device login (see
 * NewtvSdk.MAC_TYPE_WLAN / MAC_TYPE_ETH and the PRIORITY_MAC_TYPE data key).
 */
public class DeviceInfo {
    private static final String TAG = "newtvsdk";

    /** Data keys under which the MACs are stored, named after NewtvSdk.MAC_TYPE_*. */
    public static final String KEY_MAC_WLAN = "MAC_WLAN";
    public static final String KEY_MAC_ETH = "MAC_ETH";

    /**
     * Must run after initRelink (it writes through NewtvSdk.nativeApiInterface) and before native
     * init. Interfaces without a hardware address are skipped.
     */
    public static void setMac() {
        String wlan = getMac("wlan0");
        String eth = getMac("eth0");
        if (wlan != null) {
            NewtvSdk.nativeApiInterface.setData(KEY_MAC_WLAN, wlan);
        }
        if (eth != null) {
            NewtvSdk.nativeApiInterface.setData(KEY_MAC_ETH, eth);
        }
        NTLog.d(TAG, "setMac wlan=" + wlan + " eth=" + eth);
    }

    private static String getMac(String name) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!name.equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            NTLog.e(TAG, "getMac " + name + " failed: " + e.getMessage());
        }
        return null;
    }
}
