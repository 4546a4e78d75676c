/* Stand-in for the ad SDK: the served one loads its code from a dex file at run time, which the JVM can't run. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads nothing: each load is reported as done to the listener through the main looper.
 */
abstract class AdLoader<L extends AdListener> implements Ad {
    private boolean adLoaded;
    private L adListener;

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(AdLoader.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }
}
