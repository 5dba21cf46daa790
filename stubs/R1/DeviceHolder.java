// Stand-in for the Xiaomi TV pay SDK's (shrunk, package R1) holder of the device-info source that
// com.xiaomi.mitv.utils.DeviceInfo installs: the first provider set stays.
package R1;

import device.DeviceProvider;

public final class DeviceHolder {

    public static DeviceProvider device;
}
