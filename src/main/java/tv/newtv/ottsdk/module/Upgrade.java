/*
 * Asks the native SDK interface for upgrade information and returns its result text.
 * getUpgradeInfo passes its three integers to upgradeGetInfo along with an empty TransferData. It
 * throws NTException on any non-zero code, and otherwise returns the result in a new StringBuffer,
 * or null when none was set.
 */
package tv.newtv.ottsdk.module;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.TransferData;

/**
 * 升级相关调用
 */
public class Upgrade {

    private static final String TAG = "newtvsdk";

    /**
     * APP升级
     */
    public static final int APP_UPGRADE = 0;
    /**
     * ROM升级
     */
    public static final int ROM_UPGRADE = 1;

    /**
     * 当前网络mac地址
     */
    public static final int MAC_TYPE_WLAN = 1;
    /**
     * 当前有线网络mac地址
     */
    public static final int MAC_TYPE_ETH =  2;
    /**
     * 蓝牙mac
     */
    public static final int MAC_TYPE_BLUETOOTH = 3;

    /**
     * 版本升级信息
     *
     * @param upgrade_type APP升级(APP_UPGRADE)、ROM升级(ROM_UPGRADE)
     * @param mac_type 当前网络mac地址(MAC_TYPE_WLAN)、当前有线网络mac地址(MAC_TYPE_ETH)、蓝牙mac(MAC_TYPE_BLUETOOTH)
     * @param versionCode versionCode
     */
    public StringBuffer getUpgradeInfo(int upgrade_type, int mac_type, int versionCode) throws NTException {
        TransferData output = new TransferData();
        // The type values are not checked against the constants here, so any int reaches the
        // native call.
        int ret = NewtvSdk.nativeApiInterface.upgradeGetInfo(upgrade_type, mac_type, versionCode, output);
        if (ret != 0) {
            throw new NTException(ret, "getAppUpgradeInfo failed with " + ret);
        }
        StringBuffer result = null;
        if (output.getResult() != null) {
            result = new StringBuffer();
            result.append(output.getResult());
        }
        return result;
    }
}
