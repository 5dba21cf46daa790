/*
 * Both lookups use java.net.NetworkInterface and return "" rather than null when nothing is found
 * or a lookup fails, so callers can put the result straight into text.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Local network address lookups for the P2P statistics text.
 */
public class DeviceInfoUtils {

    /** First non-loopback IPv4 address of an active interface, or "" if none. */
    public static String getLocalIpAddress(Context context) {
        try {
            // Interfaces are visited in the order the platform lists them, and interfaces that are
            // down or loopback are skipped. If the platform returns no list, Collections.list
            // throws, and the catch below yields "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are passed over.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the whole search.
            e.printStackTrace();
        }
        return "";
    }

    /** MAC of eth0, else wlan0, as "aa:bb:cc:dd:ee:ff", or "" if unavailable. */
    public static String getLocalMacAddress(Context context) {
        String[] names = {"eth0", "wlan0"};
        // eth0 is tried first, so a wired box reports its Ethernet MAC even when Wi-Fi is also
        // present.
        for (String name : names) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
                // A missing interface, or one without a hardware address, moves on to the next
                // name.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // The mask gives a value from 0 to 255, so byte -1 prints as "ff" and byte 10
                    // as "0a".
                    builder.append(String.format("%02x", b & 0xFF));
                }
                return builder.toString();
            } catch (Exception e) {
                // A failure on one name still lets the next name be tried.
                e.printStackTrace();
            }
        }
        return "";
    }
}
