/*
 * On every broadcast it receives, starts ConService and the ConnectivityReceiver component. It
 * starts NotificationListnerService only while that service's static running flag is false.
 */
package com.valsaro.InternetSpeedManager.bar.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.InternetSpeedManager.bar.utils.ConnectivityReceiver;

public class NewBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ConService.class));
        context.startService(new Intent(context, ConnectivityReceiver.class));

        if (!NotificationListnerService.service_status) {
            context.startService(new Intent(context, NotificationListnerService.class));
        }
    }
}
