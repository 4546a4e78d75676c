/*
 * Shows the splash layout and, when MyApplication reports a network, creates two interstitial ads
 * in public static fields and starts loading them, so later screens can reach them. Whether or not
 * ads load, a delayed runnable opens AdvertisementActivity after 2500 ms and finishes this screen.
 * Without a network the static fields keep whatever they held before, or null if nothing set them
 * in this process.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.MyApplication;

public class SplashActivity extends AppCompatActivity {

    public static InterstitialAd fbInterstitialAd;
    public static InterstitialAd fbInterstitialAd1;
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (MyApplication.isNetworkAvailable()) {
            loadFullFbAds();
            loadFullFbAds1();
        }
        // The timer starts even without a network, so the splash does not wait for ads to load.
        handler();
    }

    private void loadFullFbAds() {
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_Full));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A dismissed ad is loaded again so the static field holds a fresh ad for the next
                // show.
                fbInterstitialAd.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are only logged and nothing retries, so the ad stays unloaded until it
                // is dismissed or reloaded elsewhere.
                Log.e("errror", ":" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        fbInterstitialAd.loadAd();
    }

    private void loadFullFbAds1() {
        // Same setup as loadFullFbAds for a second placement id from fb_Full2, with its own reload
        // after dismissal.
        fbInterstitialAd1 = new InterstitialAd(this, getString(R.string.fb_Full2));
        fbInterstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbInterstitialAd1.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("errror", ":" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        fbInterstitialAd1.loadAd();
    }

    public void handler() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after the delay; finishing removes the splash from the
                // back stack, so Back does not return to it.
                startActivity(new Intent(SplashActivity.this, AdvertisementActivity.class));
                finish();
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay opens nothing.
        mHandler.removeCallbacksAndMessages(null);
    }
}
