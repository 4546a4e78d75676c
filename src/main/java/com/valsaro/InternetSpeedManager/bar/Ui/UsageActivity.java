/*
 * Shows a per-app network traffic list, plus ads when a network is available. getAppUsage scans
 * /proc/uid_stat and resolves each uid to an app label with PackageManager. It reads received and
 * sent bytes through CustomData and sorts the list by total traffic, largest first. onCreate binds
 * the list to a ListView through TrafficListAdapter, or shows an error view when the list is
 * empty. When online, it shows the interstitial held by SplashActivity if loaded, then requests a
 * native ad (setNative → onAdLoaded → inflateAd) and a native banner (showBanner → bannerShowAd);
 * each load callback checks that the ad is the one this activity requested.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Adapter.TrafficListAdapter;
import com.valsaro.InternetSpeedManager.bar.MyApplication;
import com.valsaro.InternetSpeedManager.bar.model.ApplicationInformation;
import com.valsaro.InternetSpeedManager.bar.utils.CustomData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsageActivity extends Activity implements View.OnClickListener, NativeAdListener {

    /**
     * Created in setNative and compared by identity in onAdLoaded, so callbacks for any other ad
     * are ignored; null until setNative runs.
     */
    @Nullable
    private NativeAd nativeAd;

    /**
     * Card inflated from native_ad_unit in setNative; onAdLoaded does nothing if it is still null.
     */
    CardView adView;
    LinearLayout nativeAdContainer;
    @Nullable
    private LinearLayout adChoicesContainer;
    /**
     * Must be assigned before getAppUsage runs, because that method resolves every uid through it.
     */
    private PackageManager mPackageManager;
    private NativeAdLayout adLayout;
    private LinearLayout adviewbanner;
    /**
     * Set in showBanner; its listener compares the loaded ad against this field before filling the
     * banner layout.
     */
    private NativeBannerAd bannerAd;
    AdChoicesView adChoicesView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_datausage);
        // Assigned before the list is built, since getAppUsage dereferences it for every uid
        // entry.
        mPackageManager = getPackageManager();
        findViewById(R.id.exit_view).setOnClickListener(this);
        // Both the size check and the adapter call getAppUsage, so /proc/uid_stat is scanned and
        // read twice and the adapter gets the second, freshly built list.
        if (getAppUsage().size() > 0) {
            TrafficListAdapter mTrafficListAdapter = new TrafficListAdapter(this, getAppUsage());
            ((ListView) findViewById(R.id.apps_list_view)).setAdapter(mTrafficListAdapter);
        } else {
            // The empty case also covers a missing or unreadable /proc/uid_stat, because
            // getAppUsage then returns an empty list.
            findViewById(R.id.apps_list_view).setVisibility(View.GONE);
            findViewById(R.id.tvError).setVisibility(View.VISIBLE);
        }

        if (MyApplication.isNetworkAvailable()) {
            // Showing the splash interstitial is wrapped so that any exception it throws is
            // printed and the ad requests below still run.
            try {
                if (SplashActivity.fbInterstitialAd1 != null && SplashActivity.fbInterstitialAd1.isAdLoaded()) {
                    SplashActivity.fbInterstitialAd1.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The native ad and the banner load independently; each fills its own container in its
            // own load callback.
            setNative();
            showBanner();

        }

    }


    /**
     * Builds one ApplicationInformation per entry in /proc/uid_stat, with uid, package name,
     * label, and rx/tx bytes from CustomData. It returns the list sorted by total traffic, or an
     * empty list when the directory cannot be listed.
     */
    private List<ApplicationInformation> getAppUsage() {
        List<ApplicationInformation> listInfo = new ArrayList<>();
        File dir = new File("/proc/uid_stat");
        // File.list returns null when the directory is absent or unreadable, and then nothing is
        // added.
        if (dir.list() != null) {
            for (String uid_val : dir.list()) {
                // A directory entry that is not a number keeps uid 0 and is still added to the
                // list.
                int uid = 0;
                try {
                    uid = Integer.parseInt(uid_val);
                } catch (NumberFormatException e) {

                }
                ApplicationInformation info = new ApplicationInformation();
                info.uid = uid;
                info.appPackageName = mPackageManager.getNameForUid(info.uid);
                String appName;
                try {
                    appName = mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(info.appPackageName, 0)).toString();

                } catch (final PackageManager.NameNotFoundException e) {
                    // Uids whose package name cannot be resolved to an installed application are
                    // listed under this label instead of being dropped.
                    appName = "Unknown";
                }
                info.appName = appName;
                // CustomData lists the directory again for each call and returns 0 when the uid
                // folder or its file cannot be read.
                info.downloadSize = CustomData.getUidRxBytes(uid);
                info.uploadSize = CustomData.getUidTxBytes(uid);
                listInfo.add(info);
            }
            // For example, totals of 300, 900 and 500 bytes come out in the order 900, 500, 300.
            Collections.sort(listInfo, new TrafficComparator());
        }
        return listInfo;
    }

    @Override
    public void onClick(View v) {
        // Only the exit view is handled; tapping it closes the activity.
        switch (v.getId()) {
            case R.id.exit_view:
                finish();


            default:
                break;
        }

    }

    // Sorts apps by total traffic, largest first
    class TrafficComparator implements Comparator<ApplicationInformation> {
        /**
         * Compares the upload-plus-download totals with relational operators and returns -1 when
         * the first is larger, so the bigger user sorts first. For example, 500 against 300 gives
         * -1. Comparing avoids turning a long difference into an int result.
         */
        @Override
        public int compare(ApplicationInformation application1, ApplicationInformation application2) {
            if ((application1.uploadSize + application1.downloadSize) > (application2.uploadSize + application2.downloadSize)) {
                return -1;
            } else if ((application1.uploadSize + application1.downloadSize) < (application2.uploadSize + application2.downloadSize)) {
                return 1;
            } else
                return 0;
        }
    }


    /**
     * Inflates the ad card with attachToRoot false and adds it by hand, then hides the container
     * and shows llAds until onAdLoaded swaps the two. The ad ID comes from a string resource.
     */
    void setNative(){

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adView = (CardView) getLayoutInflater().inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        if (MyApplication.isNetworkAvailable()) {
            findViewById(R.id.llAds).setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
            nativeAd = new NativeAd(UsageActivity.this, getString(R.string.fb_Native2));
            // The activity itself is the listener, so its onAdLoaded, onError and the other
            // callbacks below receive this ad's events.
            nativeAd.setAdListener(this);
            nativeAd.loadAd();

        }

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Returns early when no ad was requested or the callback is for a different ad instance.
        if (nativeAd == null || nativeAd != ad) {
            return;
        } else {
            if (adView == null) {
                return;
            } else {
                // Clears any earlier view registration before inflateAd registers adView again.
                nativeAd.unregisterView();
                adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The AdChoices view is inserted at index 0 of the container found inside the
                // inflated card.
                adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
                // Reverses the visibility set in setNative: the filled ad card appears and llAds
                // is hidden.
                nativeAdContainer.setVisibility(View.VISIBLE);
                findViewById(R.id.llAds).setVisibility(View.GONE);
                inflateAd(nativeAd, adView, getApplicationContext());
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Logs only which ad component received a touch down; returning false
                        // leaves the event unconsumed, so the ad library's own click handling
                        // still runs.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (view.getId()) {
                                case R.id.native_ad_call_to_action:
                                    Log.d("", "Call to action button clicked");
                                    break;
                                case R.id.native_ad_media:
                                    Log.d("", "Main image clicked");
                                    break;
                                default:
                                    Log.d("", "Other ad component clicked");
                            }
                        }
                        return false;
                    }
                });

            }
        }
    }
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Errors are not handled, so after a failed load the ad container stays hidden and llAds stays
     * visible.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }


    /**
     * Fills a native ad card from the ad's metadata and registers it for clicks. adView must
     * contain every id looked up here, because each view is used without a null check. Icon, media
     * and call-to-action are registered as clickable, and the text views are tagged with their
     * component roles.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, final Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Setting the Listener
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i("", "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                // Callback when the media view is in full screen and in background.
                Log.i("", "MediaViewEvent: FullscreenBackground");

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                // Callback when the media view is in full screen and in foreground.
                Log.i("", "MediaViewEvent: FullscreenForeground");

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                // Callback when the media view exits full screen.
                Log.i("", "MediaViewEvent: ExitFullscreen");

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                // Callback when the media view enters full screen.
                Log.i("", "MediaViewEvent: EnterFullscreen");

            }

            @Override
            public void onComplete(MediaView mediaView) {
               Log.i("", "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // Setting the text
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the ad view and its clickable areas.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);


        // Tags each view with its NativeComponentTag role so the ad library can tell which
        // component is which.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);


    }
    /**
     * Requests a native banner with the ID from a string resource. It uses its own anonymous
     * listener, so banner loads go to bannerShowAd while the activity's onAdLoaded handles only
     * nativeAd.
     */
    void showBanner() {
        bannerAd = new NativeBannerAd(this, this.getString(R.string.fb_nativeABanner2));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Same identity guard as onAdLoaded: only the banner requested in showBanner is
                // inflated.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                } else {
                    // Inflate Native Banner Ad into Container
                    bannerShowAd(bannerAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };
        bannerAd.setAdListener(nativeAdListener);

        // Request an ad
        bannerAd.loadAd();


    }

    /**
     * Inflates native_banner into native_banner_ad_container, adds an AdOptionsView, copies the
     * banner text, and registers the title and call-to-action as clickable with the icon view.
     * Each call appends a new banner layout to the container.
     */
    private void bannerShowAd(NativeBannerAd nativeBannerAd) {

        nativeBannerAd.unregisterView();
        adLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(UsageActivity.this);
        adviewbanner = (LinearLayout) inflater.inflate(R.layout.native_banner, adLayout, false);
        adLayout.addView(adviewbanner);
        RelativeLayout adChoicesContainer = adviewbanner.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adLayout);
        // Clears the options container so it holds only the AdOptionsView just created.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adviewbanner.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adviewbanner.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adviewbanner.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adviewbanner.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adviewbanner.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the banner has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adviewbanner, nativeAdIconView, clickableViews);

    }

}
