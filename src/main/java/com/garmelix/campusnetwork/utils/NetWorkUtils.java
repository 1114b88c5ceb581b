/*
 * Formats the IPv4 address that WifiManager reports for the device's current Wi-Fi connection as a
 * dotted string.
 */
package com.garmelix.campusnetwork.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetWorkUtils {

    /**
     * WiFi 分配的本机 IP
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
