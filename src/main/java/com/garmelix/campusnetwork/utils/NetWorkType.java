/*
 * Reports the kind of the currently active connection as one of the ConnectivityManager type
 * constants, or -1 when there is none.
 */
package com.garmelix.campusnetwork.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkType {

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），没有网络时为 -1
     */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both a missing network and one that exists but is not connected give -1, so callers can
        // test against TYPE_WIFI or TYPE_MOBILE without a null check.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
