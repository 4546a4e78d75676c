/*
 * Keeps a connectivity receiver registered for as long as this started service lives. On each
 * connectivity change it decides whether to start CornerService. Binding is not supported, since
 * onBind returns null.
 */
package com.valsaro.InternetSpeedManager.bar.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.valsaro.InternetSpeedManager.bar.utils.Tools;

public class ConService extends Service {

    BroadcastReceiver connectionChangeReceiver = new ConnectionChangeReceiver();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            unregisterReceiver(connectionChangeReceiver);
        } catch (Exception e) {
            // the receiver may not be registered
        }
    }

    class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();

            // The device counts as online when there is an active network that is connected or
            // still connecting. No active network counts as offline.
            boolean on = (network != null && network.isConnectedOrConnecting());
            Log.i("tags", "**************broadcast");
            // Online, CornerService starts only if the overlay permission check passes. Offline,
            // it starts only when the "extra.show.only.when.connected" preference is false. That
            // preference defaults to true, so going offline starts nothing unless the setting was
            // turned off.
            if (on) {
                if (Tools.checkDrawOverlayPermission(context)) {
                    context.startService(new Intent(context, CornerService.class));
                }
            } else {
                if (!Tools.getBooleanPreferences(context, "extra.show.only.when.connected", true)) {
                    context.startService(new Intent(context, CornerService.class));
                }
            }
        }
    }

}
