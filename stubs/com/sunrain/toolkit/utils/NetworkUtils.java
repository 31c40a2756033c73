// Stand-in for the com.sunrain.toolkit utility library, which no registry serves: the device's
// MAC addresses, read through java.net.NetworkInterface.
package com.sunrain.toolkit.utils;

import java.net.NetworkInterface;
import java.net.SocketException;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static String getWifiMac() {
        return getMac("wlan0");
    }

    public static String getEthMac() {
        return getMac("eth0");
    }

    /**
     * The interface's MAC as "aa:bb:cc:dd:ee:ff", or "" when the interface or its address is
     * absent.
     */
    private static String getMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
