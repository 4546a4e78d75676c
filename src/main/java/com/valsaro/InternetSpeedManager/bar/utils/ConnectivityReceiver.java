/*
 * When connectivity changes, starts CornerService if either of two conditions holds. If the device
 * is connected or connecting, the service starts only when Tools reports draw-overlay permission.
 * If the device is disconnected, the service starts only when the "show only when connected"
 * preference is false. This receiver never stops the service.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valsaro.InternetSpeedManager.bar.Service.CornerService;

/**
 * Starts the speed overlay service when the connectivity state changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network counts as disconnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

       Log.i("tags","connection changed**************************");

        if (isConnected) {
            boolean hasPermission = Tools.checkDrawOverlayPermission(context);
            if (hasPermission) {
                Intent service = new Intent(context, CornerService.class);
                context.startService(service);
            }
        } else {
            // The preference defaults to true, so when it has never been set, a disconnect does
            // not start the service; this branch does not check overlay permission.
            if (!Tools.getBooleanPreferences(context, Constants.EXTRA_SHOW_ONLY_WHEN_CONNECTDE, true)) {
                Intent service = new Intent(context, CornerService.class);
                context.startService(service);
            }
        }
    }
}
