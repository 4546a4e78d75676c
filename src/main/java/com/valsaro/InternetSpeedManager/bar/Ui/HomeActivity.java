/*
 * Home screen that shows today's mobile and Wi-Fi usage, lets the user set the overlay position,
 * and keeps the overlay-permission notice current. It starts the background services and sends the
 * current settings to them as a broadcast. Two background workers feed the UI through one Handler:
 * a Timer task checks the overlay permission every two seconds, and a refresher thread re-reads
 * usage every five seconds while the screen is resumed. Native and native-banner ads are loaded
 * only when the network is available. Each ad is shown only when the load callback returns the
 * same ad instance that was requested.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.valsaro.InternetSpeedManager.bar.MyApplication;
import com.valsaro.InternetSpeedManager.bar.Service.ConService;
import com.valsaro.InternetSpeedManager.bar.Service.CornerService;
import com.valsaro.InternetSpeedManager.bar.Service.NotificationListnerService;
import com.valsaro.InternetSpeedManager.bar.Service.NotificationStoredData;
import com.valsaro.InternetSpeedManager.bar.utils.PositionSeekBar;
import com.valsaro.InternetSpeedManager.bar.utils.TodayInfo;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity class which shows main activity
 */

public class HomeActivity extends Activity implements PositionSeekBar.OnPositionSeekBarProgressChangeListener, View.OnClickListener,NativeAdListener {

    /**
     * Holds the choices view for the native ad; it is set only once that ad has loaded.
     */
    @Nullable
    private LinearLayout adChoicesContainer;

    private NativeAdLayout adLayout;
    /**
     * Parent of the inflated native ad card; it stays GONE from the start of the load until
     * onAdLoaded makes it visible.
     */
    LinearLayout nativeAdContainer;
    private LinearLayout adviewbanner;
    CardView adView;
    AdChoicesView adChoicesView;

    /**
     * The banner ad currently requested; its load callback compares the loaded ad against this
     * field, so a stale ad is dropped.
     */
    private NativeBannerAd bannerAd;
    /**
     * The native ad currently requested; onAdLoaded ignores any ad that is not this exact
     * instance.
     */
    @Nullable
    private NativeAd nativeAd;

    /**
     * Action and extra keys of the configuration broadcast; the position and notification-type
     * keys also serve as preference keys.
     */
    public static final String CONFIGURATION_CHANGED_INTENT = "config.change.intent";
    public static final String EXTRA_ENABLE_VALUE = "extra.enable.value";
    public static final String EXTRA_RELIABILITY_VALUE = "extra.reliability.value";
    public static final String EXTRA_OVERLAY_POSITION_VALUE = "extra.overlay.position.value";
    public static final String EXTRA_NOTIFICATION_TYPE = "extra.notification.type";

    private TextView mInfoTextView;


    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper; the
     * Timer and refresher threads post here and never touch views themselves.
     */
    Handler handler = new Handler(new MessageCallback());
    /**
     * Caches the last known grant; OverlayCheckTask sets it to true on the first check that finds
     * the permission, and that change starts the overlay service once.
     */
    private boolean isOverlayPermissionGranted = false;
    /**
     * Target screen for showNextActivity; it is cleared after each launch, so a second call opens
     * nothing.
     */
    private Class openNextActivityClass = null;
    /**
     * Replaced on every onResume and interrupted on every onPause, so one refresher runs per
     * resumed period.
     */
    private Thread mUsageRefresherThread;
    /**
     * Fires OverlayCheckTask from creation until onDestroy cancels it.
     */
    private Timer mOverlayCheckTimer;
    /**
     * 0 or 1 in normal use; refreshNotificationTypeLayout switches between them and keeps any
     * other stored value as it is.
     */
    private int mNotificationType;
    private PositionSeekBar mOverlayPositionSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // On API levels below 23 this is always true, so the permission settings screen is never
        // requested there.
        isOverlayPermissionGranted = checkDrawOverlayPermission();

        mInfoTextView = findViewById(R.id.info_text_view);
        mInfoTextView.setOnClickListener(this);
        // Stored type, or 0 when nothing has been saved yet.
        mNotificationType = Tools.getIntPreferences(this, EXTRA_NOTIFICATION_TYPE, 0);
        refreshTodayStatisticsTextViews();
        // With false nothing changes or is saved; the call only runs the switch over the loaded
        // value.
        refreshNotificationTypeLayout(false);

        findViewById(R.id.exit_view).setOnClickListener(this);
        findViewById(R.id.settings_view).setOnClickListener(this);
        findViewById(R.id.usage_statistics_button).setOnClickListener(this);
        findViewById(R.id.app_usage_statistics_button).setOnClickListener(this);
        findViewById(R.id.speed_detailed_report).setOnClickListener(this);

        mOverlayPositionSeekBar = findViewById(R.id.overlay_position_seek_bar);
        mOverlayPositionSeekBar.setOnPositionSeekBarProgressChangeListener(this);
        // Restores the saved position, or 50 on first launch.
        mOverlayPositionSeekBar.setProgress(Tools.getIntPreferences(this, EXTRA_OVERLAY_POSITION_VALUE, 50));

        // The overlay service needs the permission; if it is missing now, OverlayCheckTask starts
        // the service once it is granted.
        if (checkDrawOverlayPermission())
            startService(new Intent(this, CornerService.class));

        // Both the interstitial and the in-page ads depend on a connection; without one, the ad
        // containers keep their layout state.
        if (MyApplication.isNetworkAvailable()) {
            try {
                // Shows the interstitial that the splash screen loaded, only if it finished
                // loading; any failure is printed and ignored so the screen still opens.
                if (SplashActivity.fbInterstitialAd != null && SplashActivity.fbInterstitialAd.isAdLoaded()) {
                    SplashActivity.fbInterstitialAd.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setNative();
            showBanner();
        }

        // Started on every creation, whatever the permission or network state.
        startService(new Intent(this, ConService.class));
        mOverlayCheckTimer = new Timer();
        // First run at delay 0, then every 2000 ms; the task runs on the Timer's own thread.
        mOverlayCheckTimer.schedule(new OverlayCheckTask(), 0, 2000);

        // Clears the stored notification counters, unless data has already been set.
        if (!NotificationStoredData.isSetData) {
            NotificationStoredData.setZero();
        }
        // Starts the notification listener only when it reports itself as not running; the window
        // is also allowed to show over the lock screen.
        if (!NotificationListnerService.service_status) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            startService(new Intent(this, NotificationListnerService.class));
        }
    }

    /**
     * Launches the stored target, if any, then clears it so the same screen cannot be opened twice
     * by one request.
     */
    public void showNextActivity() {
        if (openNextActivityClass != null) {
            Intent intent = new Intent(HomeActivity.this, openNextActivityClass);
            startActivity(intent);
            openNextActivityClass = null;
        }
    }

    /**
     * Synchronous version of the update that message 3 applies; it runs once on creation so the
     * numbers show before the first five-second refresh.
     */
    public void refreshTodayStatisticsTextViews() {
        TodayInfo todayInfo = Tools.getTodayInfo(this);
        final TextView mMobileTodayUsageTextView = findViewById(R.id.main_fragment_mobile_today_usage_text_view);
        mMobileTodayUsageTextView.setText(todayInfo.mobileTodayUsage);
        final TextView mWifiTodayUsageTextView = findViewById(R.id.main_fragment_wifi_today_usage_text_view);
        mWifiTodayUsageTextView.setText(todayInfo.wifiTodayUsage);
    }

    /**
     * Returns true below API 23, where the permission is granted at install time; from 23 on it
     * asks the system each time.
     */
    public boolean checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(this);
    }

    /**
     * Broadcasts on every progress change, so listeners follow the seek bar while it is being
     * dragged.
     */
    @Override
    public void onOverlayProgressChanged(int progress) {
        broadcastConfigurations();
    }

    /**
     * The target is cleared first, so releasing the seek bar opens no activity.
     */
    @Override
    public void onOverlayProgressReleased() {
        openNextActivityClass = null;
        showNextActivity();
    }

    /**
     * Builds the full configuration on each call instead of only the changed value, so a receiver
     * can apply any single intent without earlier ones.
     */
    public void broadcastConfigurations() {
        Intent intent = new Intent(CONFIGURATION_CHANGED_INTENT);
        // The enabled flag comes from preferences and defaults to true when unset.
        intent.putExtra(EXTRA_ENABLE_VALUE, Tools.getBooleanPreferences(this, EXTRA_ENABLE_VALUE, true));
        // Reliability is always sent as 1.
        intent.putExtra(EXTRA_RELIABILITY_VALUE, 1);
        // Taken live from the seek bar rather than from preferences.
        intent.putExtra(EXTRA_OVERLAY_POSITION_VALUE, mOverlayPositionSeekBar.getProgress());
        intent.putExtra(EXTRA_NOTIFICATION_TYPE, mNotificationType);
        sendBroadcast(intent);
    }

    /**
     * The info text leads to one of two places depending on the permission; the other views close
     * the screen or open a sub-screen through showNextActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_text_view:
                // The cached flag decides; after a grant in system settings it turns true within
                // about two seconds, on the next timer check.
                if (isOverlayPermissionGranted) {
                    startActivity(new Intent(this, SolutionActivity.class));
                } else {
                    // Opens the system overlay settings for this package with request code 101;
                    // the grant itself is picked up by OverlayCheckTask.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 101);
                    Log.i("tags", "permission click");
                }
                break;
            case R.id.exit_view:
                finish();
                break;
            case R.id.settings_view:
                openNextActivityClass = PersonalActivity.class;
                showNextActivity();
                break;
            case R.id.usage_statistics_button:
                openNextActivityClass = StatisticsActivity.class;
                showNextActivity();
                break;
            case R.id.app_usage_statistics_button:
                openNextActivityClass = UsageActivity.class;
                showNextActivity();
                break;
            case R.id.speed_detailed_report:
                openNextActivityClass = ReportActivity.class;
                showNextActivity();
                break;
        }
    }

    /**
     * Switches the notification type when asked. Example: stored 0 with true becomes 1, is saved
     * and broadcast; calling with true again returns it to 0.
     */
    public void refreshNotificationTypeLayout(boolean isNextElementNeeded) {
        switch (mNotificationType) {
            case 0:
                if (isNextElementNeeded) {
                    mNotificationType = 1;
                }
                break;
            case 1:
                if (isNextElementNeeded) {
                    mNotificationType = 0;
                }
                break;
            default:
                break;
        }
        // The new type is saved and broadcast only when a switch was requested, so the call from
        // onCreate has no side effects.
        if (isNextElementNeeded) {
            Tools.writeIntPreferences(this, EXTRA_NOTIFICATION_TYPE, mNotificationType);
            broadcastConfigurations();
        }
    }

    /**
     * A new thread is needed on each resume because onPause interrupts and drops the previous one,
     * and a Thread cannot be started twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mUsageRefresherThread = new Thread(new UsageRefresher());
        mUsageRefresherThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Interrupting ends the refresher at its next sleep; an update already in progress can
        // still post one last message.
        mUsageRefresherThread.interrupt();
        mUsageRefresherThread = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check belongs to this activity; one that is created again schedules its own.
        mOverlayCheckTimer.cancel();
    }

    /**
     * Runs on the main thread and applies the results that the background workers post. Codes: 3
     * is new usage data, 1 is permission missing, 2 is permission just granted, 4 clears the info
     * text and 5 shows it.
     */
    class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a TodayInfo; UsageRefresher is the sender that posts this code.
                case 3:
                    TodayInfo todayInfo = (TodayInfo) msg.obj;
                    final TextView mMobileTodayUsageTextView = findViewById(R.id.main_fragment_mobile_today_usage_text_view);
                    mMobileTodayUsageTextView.setText(todayInfo.mobileTodayUsage);
                    final TextView mWifiTodayUsageTextView = findViewById(R.id.main_fragment_wifi_today_usage_text_view);
                    mWifiTodayUsageTextView.setText(todayInfo.wifiTodayUsage);

                    break;
                // Sent on every two-second check while the permission is missing, so the red
                // notice is applied again each time.
                case 1:
                    mInfoTextView.setText(getResources().getString(R.string.app_will_now_work_properly));
                    mInfoTextView.setTextColor(Color.RED);
                    break;
                // Sent only once, on the first check that finds the permission after it was
                // missing. It replaces the notice, hides the alert icon and stops the notification
                // listener.
                case 2:
                    mInfoTextView.setText(getResources().getString(R.string.doesnt_app_work_properly));
                    mInfoTextView.setTextColor(getResources().getColor(R.color.orange));
                    findViewById(R.id.ivAlert).setVisibility(View.GONE);
                    Intent intent = new Intent(getApplicationContext(), NotificationListnerService.class);
                    stopService(intent);
                    break;
                // Nothing in this class sends codes 4 or 5; they arrive only if other code posts
                // them to this handler.
                case 4:
                    TextView text = findViewById(R.id.info_text_view);
                    text.setText("");
                    break;

                case 5:
                    TextView mTextView = findViewById(R.id.info_text_view);
                    mTextView.setVisibility(View.VISIBLE);
                    break;

            }
            return true;
        }
    }

    /**
     * Runs on the Timer thread, so it only posts messages to the handler and never touches views
     * directly.
     */
    class OverlayCheckTask extends TimerTask {
        @Override
        public void run() {
            if (!checkDrawOverlayPermission()) {
                handler.sendEmptyMessage(1);
            } else {
                // Setting the flag before posting message 2 makes this branch run once; later
                // checks with the permission still granted do nothing.
                if (!isOverlayPermissionGranted) {
                    isOverlayPermissionGranted = true;
                    startService(new Intent(HomeActivity.this, CornerService.class));
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Reads today's usage off the main thread every five seconds and posts it as message 3; the
     * first reading comes five seconds after resume, because onCreate has already filled the
     * views.
     */
    class UsageRefresher implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // Sleep also throws at once if the interrupt arrived while usage was being
                    // read, because the interrupted status stays set until then.
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    // The interrupt() method is called to exit thread.
                    break;
                }
                // A failing read is printed and skipped, so the loop continues and tries again on
                // the next cycle.
                try {
                    TodayInfo todayInfo = Tools.getTodayInfo(HomeActivity.this);
                    Message message = new Message();
                    message.obj = todayInfo;
                    message.what = 3;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The card is added to the container before the load starts, so onAdLoaded only has to fill it
     * in and show the container.
     */
    void setNative() {

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adView = (CardView) getLayoutInflater().inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        if (MyApplication.isNetworkAvailable()) {
            // Hidden until the ad loads; if loading fails the container stays GONE, because
            // onError does nothing.
            nativeAdContainer.setVisibility(View.GONE);
            nativeAd = new NativeAd(this, getString(R.string.fb_Native));
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        }
    }


    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    /**
     * Binds the loaded native ad into the card built by setNative.
     */
    @Override
    public void onAdLoaded(Ad ad) {

        // Callbacks for any other ad instance, or after the field was cleared, are ignored.
        if ((nativeAd == null || nativeAd != ad)) {
            return;
        }
        if (adView == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();
        // The choices view is inserted at index 0, so it sits before any other child of that
        // container.
        adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        nativeAdContainer.setVisibility(View.VISIBLE);
        inflateAd(nativeAd, adView, getApplicationContext());

        // The listener only logs which part of the ad was pressed; returning false passes the
        // touch on so the ad's own click handling still runs.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int id = v.getId();
                    if (id == R.id.native_ad_call_to_action) {
                        Log.d("", "Call to action button clicked");
                    } else if (id == R.id.native_ad_media) {
                        Log.d("", "Main image clicked");
                    } else {
                        Log.d("", "Other ad component clicked");
                    }
                }
                return false;
            }
        });

    }

    /**
     * Static and dependent only on its arguments. adView must contain every native_ad_* id used
     * below, or a lookup returns null and a later call fails.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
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
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the card keeps its layout when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the icon, media and call-to-action button are clickable; the title and body are
        // shown but do not open the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Registers the whole card for impressions, with the media and icon views the library
        // fills itself.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tags each bound view with its ad component type for the ad library.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Uses its own listener instead of the activity's, so banner callbacks never reach the
     * native-ad onAdLoaded, which would reject them anyway.
     */
    void showBanner() {

        bannerAd = new NativeBannerAd(this, getString(R.string.fb_nativeABanner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Same identity check as for the native ad: only the banner requested in
                // showBanner is shown.
                if(bannerAd == null || bannerAd != ad){
                    return;
                }
                bannerShowAd(bannerAd);
            }



            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        bannerAd.setAdListener(nativeAdListener);
        bannerAd.loadAd();
    }

    /**
     * Inflates a fresh banner view into the container on each call and binds the ad's text, icon
     * and buttons to it.
     */
    private void bannerShowAd(NativeBannerAd ad) {
        // Drops any earlier registration before the ad is bound to the new view.
        ad.unregisterView();

        adLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is attached to the container by addView below, not by the inflater, so layout
        // parameters come from adLayout without adding it twice.
        adviewbanner = (LinearLayout) inflater.inflate(R.layout.native_banner, adLayout, false);
        adLayout.addView(adviewbanner);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adviewbanner.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, adLayout);
        // The choices container is emptied first, so only one options view is ever shown.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adviewbanner.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adviewbanner.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adviewbanner.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adviewbanner.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adviewbanner.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The title and call-to-action button handle clicks; the icon view is given to the library
        // to fill.
        ad.registerViewForInteraction(adviewbanner, nativeAdIconView, clickableViews);

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
