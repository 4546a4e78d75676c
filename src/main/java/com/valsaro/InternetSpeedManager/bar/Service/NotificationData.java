package com.valsaro.InternetSpeedManager.bar.Service;

import android.net.TrafficStats;

import java.util.Arrays;
import java.util.List;

public class NotificationData {

    private static boolean isFirstCall = true;
    private static long lastRxBytes, lastTxBytes;

    /**
     * Bytes received and sent on the device since the previous call; 0 and 0 on the first call.
     */
    public static synchronized List<Long> findData() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        long txBytes = TrafficStats.getTotalTxBytes();
        List<Long> data = isFirstCall ? Arrays.asList(0L, 0L) : Arrays.asList(rxBytes - lastRxBytes, txBytes - lastTxBytes);
        isFirstCall = false;
        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
        return data;
    }
}
