// Stand-in for the Xiaomi TV pay SDK's (shrunk, package R1) device-info source on Xiaomi TVs, which
// reads the identity the Xiaomi firmware keeps. The project's own reader of that identity is
// device.platform.PlatformInfo (Settings.Global mi_device_mac / mi_platform_id, then board
// properties), so this delegates to it.
package R1;

import android.content.Context;

import device.DeviceProvider;
import device.platform.PlatformInfo;

public final class ContextDeviceProvider implements DeviceProvider {

    public final Context context;

    public ContextDeviceProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getPlatformId() {
        int id = PlatformInfo.getPlatformId();
        // PlatformInfo gives a non-positive id when the board is unknown; DeviceInfo maps "" to null.
        return id > 0 ? String.valueOf(id) : "";
    }

    @Override
    public String getDeviceIdMd5() {
        return PlatformInfo.getDeviceId();
    }

    @Override
    public String getMacAddress2() {
        return PlatformInfo.getMacAddress();
    }
}
