/*
 * Settings screen for the speed overlay: a button toggles the stored "extra.enable.value" flag and
 * a switch sets whether the overlay shows only when connected. Each change is written to
 * preferences through Tools, then broadcastConfigurations sends the full current configuration as
 * one intent. While the overlay is enabled, CornerService is started when the button state is
 * refreshed and when the switch is turned off. When the network is up, onCreate also shows a
 * preloaded interstitial from SplashActivity and starts two ad loads: a native ad whose callback
 * fills an inflated card, and a native banner that bannerShowAd inflates and binds.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.valsaro.InternetSpeedManager.bar.MyApplication;
import com.valsaro.InternetSpeedManager.bar.Service.CornerService;
import com.valsaro.InternetSpeedManager.bar.Service.NotificationListnerService;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, switch listener and native ad listener, so each callback
 * tells its source apart by view id or by comparing the ad object.
 */
public class PersonalActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NativeAdListener {
    private Button mEnableDisableButton;
    private Switch mShowOnlyWhenConnected;

    /**
     * Holds the native ad being loaded or shown; it stays null when setNative skips loading, and
     * onAdLoaded ignores every ad that is not this instance.
     */
    @Nullable
    private NativeAd nativeAd;
    /**
     * Card inflated once in setNative and reused by onAdLoaded, which returns early if it was
     * never created.
     */
    CardView adView;
    LinearLayout nativeAdContainer;
    AdChoicesView adChoicesView;
    @Nullable
    private LinearLayout adChoicesContainer;


    /**
     * Kept in a field so the banner listener can check that a load callback belongs to this ad.
     */
    private NativeBannerAd bannerAd;
    private LinearLayout adviewbanner;
    private NativeAdLayout adLayout;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);
        mEnableDisableButton = findViewById(R.id.enable_disable_button);
        mEnableDisableButton.setOnClickListener(this);
        // Must run after mEnableDisableButton is assigned, since it restyles that button; it also
        // starts CornerService on every creation while the overlay is enabled.
        refreshEnableButtonState();
        mShowOnlyWhenConnected = findViewById(R.id.show_only_on_connected_switch);
        // The stored value defaults to true when unset, and it is applied before the listener is
        // attached, so restoring it does not trigger onCheckedChanged and a needless write and
        // broadcast.
        mShowOnlyWhenConnected.setChecked(Tools.getBooleanPreferences(PersonalActivity.this, "extra.show.only.when.connected", true));
        mShowOnlyWhenConnected.setOnCheckedChangeListener(this);
        findViewById(R.id.exit_view).setOnClickListener(this);
        findViewById(R.id.solve_problem_settings).setOnClickListener(this);


        if (MyApplication.isNetworkAvailable()) {

            try {
                // The interstitial is a static field filled elsewhere; it is shown only if loaded,
                // and any exception is printed so an ad failure cannot stop the screen from
                // opening.
                if (SplashActivity.fbInterstitialAd1 != null) {
                    if (SplashActivity.fbInterstitialAd1.isAdLoaded()) {
                        SplashActivity.fbInterstitialAd1.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }


            setNative();
            showBanner();
        }
    }

    /**
     * The button offers the opposite of the current state: with the flag true (or unset), it shows
     * the disable drawable and text and ensures CornerService is running; with false it only shows
     * the enable look.
     */
    public void refreshEnableButtonState() {
        if (Tools.getBooleanPreferences(this, "extra.enable.value", true)) {
            mEnableDisableButton.setBackgroundResource(R.drawable.disable);
            mEnableDisableButton.setText(getResources().getString(R.string.disable));
            startService(new Intent(this, CornerService.class));

        } else {
            mEnableDisableButton.setBackgroundResource(R.drawable.enable);
            mEnableDisableButton.setText(getResources().getString(R.string.enable));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_view:
                finish();
                break;
            case R.id.enable_disable_button:
                // Reads the flag with default true and stores its negation, so a fresh install
                // goes true to false on the first tap. The broadcast and refresh that follow read
                // the newly written value, which is why they come after the write.
                Tools.writeBooleanPreferences(this, "extra.enable.value", !Tools.getBooleanPreferences(this, "extra.enable.value", true));
                broadcastConfigurations();
                refreshEnableButtonState();


                // Runs for both directions of the toggle: the notification with id nid is
                // cancelled and NotificationListnerService is stopped whether the overlay was just
                // enabled or disabled.
                NotificationListnerService.notificationManager.cancel(NotificationListnerService.nid);

                Intent mIntent = new Intent(getApplicationContext(), NotificationListnerService.class);
                stopService(mIntent);
                break;


            case R.id. solve_problem_settings:
                startActivity(new Intent(this, SolutionActivity.class));
                break;
        }
    }

    /**
     * Sends every setting, not just the changed one, so a receiver can apply the whole state from
     * a single intent. Reliability is always 1, and the overlay position falls back to 50 when it
     * was never stored.
     */
    public void broadcastConfigurations() {
        Intent mIntent = new Intent("config.change.intent");
        mIntent.putExtra("extra.enable.value", Tools.getBooleanPreferences(this, "extra.enable.value", true));
        mIntent.putExtra("extra.reliability.value", 1);
        mIntent.putExtra("extra.show.only.when.connected", Tools.getBooleanPreferences(this, "extra.show.only.when.connected", true));
        mIntent.putExtra("extra.overlay.position.value", Tools.getIntPreferences(this, "extra.overlay.position.value", 50));
        sendBroadcast(mIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.show_only_on_connected_switch:
                Tools.writeBooleanPreferences(this, "extra.show.only.when.connected", isChecked);
                // Turning the switch off while the overlay is enabled starts CornerService so it
                // can show without a connection; turning it on does not stop the service here,
                // only the broadcast informs it.
                if (!isChecked && Tools.getBooleanPreferences(this, "extra.enable.value", true)) {
                    startService(new Intent(this, CornerService.class));
                }
                broadcastConfigurations();
                break;

        }
    }

    /**
     * The card is inflated with attachToRoot false and then added explicitly; until an ad loads,
     * the llAds view is shown and the ad container hidden, and onAdLoaded swaps those two
     * visibilities.
     */
    void setNative() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adView = (CardView) getLayoutInflater().inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        if (MyApplication.isNetworkAvailable()) {
            findViewById(R.id.llAds).setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
            nativeAd = new NativeAd(PersonalActivity.this, getString(R.string.fb_Native2));
            nativeAd.setAdListener(PersonalActivity.this);
            nativeAd.loadAd();
        }

    }

    /**
     * Nothing is done on failure, so llAds stays visible and the ad container stays hidden.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Identity check, so only callbacks for the ad created in setNative are handled.
        if (nativeAd == null || nativeAd != ad) {
            // Ignore callbacks for ads other than the current one
            return;
        }
        if (adView == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();

        // The choices view goes in at index 0 so it sits before any existing children of the
        // container.
        adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        // Creating the adChoicesView and adding it to the ad container
        adChoicesView = new AdChoicesView(this.getApplicationContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Show the ad once it is loaded
        nativeAdContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.llAds).setVisibility(View.GONE);

        // Binds the ad's text and views into the card and registers it for clicks; this happens
        // after unregisterView so the ad is bound to this card only.
        inflateAd(nativeAd, adView, getApplicationContext());


        // The listener only logs which part was pressed and returns false, so the touch is not
        // consumed and the SDK's own click handling still runs.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (v.getId()) {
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

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * Fills an already inflated ad view with the ad's metadata and registers it; the view must
     * contain the icon, title, body, media, social context, call to action and sponsored label
     * ids, or the lookups return null.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);

        // Get the ad's media
        final MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        // Every media callback only logs the event; playback itself is left to the MediaView.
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
                Log.i("", "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i("", "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i("", "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i("", "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Register the icon, media and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // The whole card is the ad view, but only the icon, media and call to action views in the
        // list respond to clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

// Tag the UI elements.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(
                nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(
                nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * On API 23 and up, returns true if either read or write storage is granted; otherwise it asks
     * for read access with request code 1 and returns false at once, since the user's answer
     * arrives later. Below 23, permissions are granted at install, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(PersonalActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v("", "Permission is granted");
            return true;
        }
    }


    /**
     * Loads a native banner separately from the native ad; the method itself does not check the
     * network, so onCreate calls it only inside its network check.
     */
    void showBanner() {
        bannerAd = new NativeBannerAd(this, getString(R.string.fb_nativeABanner2));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks from any ad other than the banner created above.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                bannerShowAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

// load the native banner ad
        bannerAd.setAdListener(nativeAdListener);
        bannerAd.loadAd();
    }

    /**
     * Unregisters the banner from earlier views before binding, then inflates a new banner layout
     * and appends it to the NativeAdLayout.
     */
    private void bannerShowAd(NativeBannerAd nativeBannerAd) {
        // Add the Ad view into the ad container.

        nativeBannerAd.unregisterView();
        adLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);

        adviewbanner = (LinearLayout) inflater.inflate(R.layout.native_banner, adLayout, false);
        adLayout.addView(adviewbanner);

        RelativeLayout adChoicesContainer = adviewbanner.findViewById(R.id.ad_choices_container);
        // The options view is built against the NativeAdLayout, and the container is cleared first
        // so it holds only this one options view.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adLayout);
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
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The icon view is registered as the ad's icon, but only the title and call to action are
        // clickable.
        nativeBannerAd.registerViewForInteraction(
                adviewbanner,
                nativeAdIconView,
                clickableViews);
    }
}
