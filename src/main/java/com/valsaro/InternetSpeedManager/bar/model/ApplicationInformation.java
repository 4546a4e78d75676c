/*
 * Mutable record of one app's uid, names and byte counts.
 */
package com.valsaro.InternetSpeedManager.bar.model;

public class ApplicationInformation {
    public int uid;
    public String appName, appPackageName;
    public long downloadSize, uploadSize, totalSize;
}
