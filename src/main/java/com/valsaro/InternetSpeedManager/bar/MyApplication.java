package com.valsaro.InternetSpeedManager.bar;

import android.app.Application;

import com.valsaro.InternetSpeedManager.bar.utils.Tools;

/**
 * Keeps the application context, so screens can ask for the network without a context of their
 * own.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static boolean isNetworkAvailable() {
        return Tools.isOnline(instance);
    }
}
