package com.valsaro.InternetSpeedManager.bar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.List;

public class CustomUtil {

    /**
     * "wifi_enabled" or "mobile_enabled" by the active network's type, "not_connected" otherwise.
     */
    public static String getConnectivityStatusString(Context context) {
        return getConnectivityInfo(context).get(0);
    }

    /**
     * The connectivity status and the active network's type name, empty with no active network.
     */
    public static List<String> getConnectivityInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        String status = "not_connected";
        String typeName = "";
        if (activeNetwork != null) {
            typeName = activeNetwork.getTypeName();
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                status = "wifi_enabled";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                status = "mobile_enabled";
            }
        }
        return Arrays.asList(status, typeName);
    }
}
