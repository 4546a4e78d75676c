/*
 * Shared int type codes and preference key strings; ConnectivityReceiver reads the connected-only
 * key through Tools.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

public class Constants {
    public static final int TYPE_MOBILE_USAGE = 546;
    public static final int TYPE_WiFi_USAGE = 547;
    public static final String EXTRA_SHOW_ONLY_WHEN_CONNECTDE = "extra.show.only.when.connected";
    public static final String EXTRA_SETTLEMENT_DAY = "extra.settlement.day";

}
