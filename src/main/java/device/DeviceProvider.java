package device;

/**
 * Source of the device identity (platform id, MD5 device id, MAC address); DeviceInfoHelper is the
 * implementation for non-Xiaomi devices (com.xiaomi.mitv.utils.DeviceInfo picks it).
 */
public interface DeviceProvider {

    String getPlatformId();

    String getDeviceIdMd5();

    String getMacAddress2();
}
