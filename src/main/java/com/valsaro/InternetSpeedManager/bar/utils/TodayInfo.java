package com.valsaro.InternetSpeedManager.bar.utils;

/**
 * Today's mobile and Wi-Fi usage strings, passed along with speed changes.
 */
public class TodayInfo {

    public String mobileTodayUsage;

    public String wifiTodayUsage;

}
