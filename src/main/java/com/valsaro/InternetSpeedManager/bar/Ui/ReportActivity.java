/*
 * Shows a live chart of the device's total download and upload rate and a list of apps ranked by
 * the bytes each moved since its last recorded total, with native and banner ads around them.
 * onResume starts a RealTimeRefresher thread that takes a first app-traffic baseline. From then on
 * it posts getAppUsage(true) to the UI thread once a second, and from the second tick on sends
 * byte deltas as a SpeedVector message to handler, whose callback passes them to setData on the
 * main thread. onPause clears the refresher's running flag, and the next onResume starts a fresh
 * one. appUsageMap holds each uid's last recorded byte total and is shared by both threads through
 * the synchronized getAppUsage.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.MyApplication;
import com.valsaro.InternetSpeedManager.bar.utils.CustomData;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the exit view and as the listener for the native ad loaded in
 * setNative.
 */
public class ReportActivity extends Activity implements View.OnClickListener, NativeAdListener {
    /**
     * Line colours for the download and upload data sets, applied with setColor in setData.
     */
    private static final int REALTIME_CHART_DOWNLOAD_COLOR = 0xFF417CFE;
    private static final int REALTIME_CHART_UPLOAD_COLOR = 0xFFFEBF34;
    AdChoicesView adChoicesView;
    /**
     * Filled with the AdChoices container found inside adView once the native ad loads; null until
     * then.
     */
    @Nullable
    private LinearLayout adChoicesContainer;
    private NativeAdLayout adLayout;
    /**
     * Card inflated from native_ad_unit in setNative; onAdLoaded returns early while it is null.
     */
    CardView adView;
    private LinearLayout adviewbanner;
    private NativeBannerAd bannerAd;
    /**
     * Created during construction, so it is bound to the main thread's looper; messages sent from
     * the refresher thread are therefore handled by SpeedMessageCallback on the UI thread, where
     * the chart may be touched.
     */
    Handler handler = new Handler(new SpeedMessageCallback());
    /**
     * Each chart line has 16 points, x 0 to 15, created in initRealTimeSpeedChart; downXValues
     * supplies the 16 empty x labels, and setData replaces entries in place instead of adding to
     * these lists.
     */
    private ArrayList<String> downXValues = new ArrayList<>();
    private ArrayList<Entry> downEntries = new ArrayList<>();
    private ArrayList<String> upXValues = new ArrayList<>();
    private ArrayList<Entry> upEntries = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private PackageManager mPackageManager;
    private RealTimeRefresher mRealTimeRefresher;
    /**
     * Interleaved samples, newest first: index 0 is the latest download rate, index 1 the latest
     * upload rate, then the pair before, and so on. setData reads only the first 30 slots, which
     * is 15 pairs.
     */
    private List<Float> mRealTimeSpeedHistory;
    private LineChart mSpeedRealtimeChart;
    private LinearLayout mTrafficUsingAppsLayout;
    /**
     * Maps a uid to its rx+tx byte total as of its last recorded change; getAppUsage subtracts
     * this baseline from the current total.
     */
    Map<Integer, Long> appUsageMap = new HashMap<>();
    @Nullable
    private NativeAd nativeAd;
    LinearLayout nativeAdContainer;

    /**
     * Views and the chart are set up before any ad work, so the screen works offline; the
     * interstitial, native ad and banner are tried only when MyApplication reports a network.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_speed_activity);
        findViewById(R.id.exit_view).setOnClickListener(this);

        this.mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPackageManager = getPackageManager();
        this.mTrafficUsingAppsLayout = findViewById(R.id.traffic_using_apps_layout);
        this.mRealTimeSpeedHistory = new ArrayList<>();
        this.mSpeedRealtimeChart = findViewById(R.id.speed_real_time_chart);
        initRealTimeSpeedChart();

        if (MyApplication.isNetworkAvailable()) {


            // The interstitial is held by SplashActivity and shown only if already loaded; any
            // exception while showing it is printed and the screen carries on.
            try {
                if (SplashActivity.fbInterstitialAd1 != null && SplashActivity.fbInterstitialAd1.isAdLoaded()) {
                    SplashActivity.fbInterstitialAd1.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setNative();

            showBanner();
        }
    }

    /**
     * Turns off touch and zoom so the chart is display only, then seeds 16 zero points per line
     * and 30 zero history slots before the first draw. setData sets entry indexes up to 15 and
     * reads history up to index 29, which ArrayList would reject with IndexOutOfBoundsException if
     * these lists were shorter.
     */
    public void initRealTimeSpeedChart() {
        this.mSpeedRealtimeChart.setPinchZoom(false);
        this.mSpeedRealtimeChart.setDoubleTapToZoomEnabled(false);
        this.mSpeedRealtimeChart.setTouchEnabled(false);
        for (int index = 0; index <= 15; index++) {
            this.downXValues.add("");
            this.downEntries.add(new Entry(0.0f, (float) index));
            this.upXValues.add("");
            this.upEntries.add(new Entry(0.0f, (float) index));
        }
        // After setData(0, 0) below adds a pair, the history holds 32 zeros.
        for (int index = 0; index < 30; index++) {
            this.mRealTimeSpeedHistory.add(0.0f);
        }
        setData(0.0f, 0.0f);
    }

    /**
     * Pushes the newest download/upload pair onto the front of the history, so every earlier
     * sample shifts two places back, then rebuilds both data sets from the first 30 slots and
     * redraws. Example: with history [5, 3, 4, 2, ...], setData(7, 1) gives [7, 1, 5, 3, 4, 2,
     * ...], so download points 0, 1, 2 read 7, 5, 4 and upload points 1, 2, 3 read 1, 3, 2. The
     * newest sample sits at the left edge. It must run on the UI thread because it invalidates the
     * chart.
     */
    private void setData(float downloadData, float uploadData) {
        this.mRealTimeSpeedHistory.add(0, downloadData);
        this.mRealTimeSpeedHistory.add(1, uploadData);
        // Even history slots feed the download line, odd slots the upload line
        for (int i = 0; i < 30; i++) {
            if (i % 2 == 0) {
                // Download slots 0, 2, ..., 28 become points 0 to 14; download point 15 keeps its
                // seeded value.
                this.downEntries.set(i / 2, new Entry(this.mRealTimeSpeedHistory.get(i), i / 2));
            } else {
                // Upload slots 1, 3, ..., 29 become points 1 to 15, one place right of the
                // matching download point; upload point 0 keeps its seeded zero.
                this.upEntries.set((i / 2) + 1, new Entry(this.mRealTimeSpeedHistory.get(i), (i / 2) + 1));
            }
        }
        // New data sets are built on each call from the same entry lists; their labels come from
        // string resources and appear in the legend.
        LineDataSet downloadDataSet = new LineDataSet(this.downEntries, getResources().getString(R.string.download));
        LineDataSet uploadDataSet = new LineDataSet(this.upEntries, getResources().getString(R.string.upload));
        downloadDataSet.setDrawFilled(false);
        uploadDataSet.setDrawFilled(false);
        downloadDataSet.setCubicIntensity(0.2f);
        uploadDataSet.setCubicIntensity(0.2f);
        downloadDataSet.setDrawCircles(false);
        uploadDataSet.setDrawCircles(false);
        downloadDataSet.setLineWidth(2.0f);
        uploadDataSet.setLineWidth(2.0f);
        downloadDataSet.setCircleSize(5.0f);
        uploadDataSet.setCircleSize(5.0f);
        downloadDataSet.setColor(REALTIME_CHART_DOWNLOAD_COLOR);
        uploadDataSet.setColor(REALTIME_CHART_UPLOAD_COLOR);
        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(downloadDataSet);
        lineDataSets.add(uploadDataSet);
        // Only downXValues is passed as the x labels; both lines have 16 points, matching its 16
        // labels.
        this.mSpeedRealtimeChart.setData(new LineData(this.downXValues, lineDataSets));
        this.mSpeedRealtimeChart.invalidate();
        this.mSpeedRealtimeChart.getLegend().setTextColor(Color.BLACK);
    }

    /**
     * Only the exit view is given this listener; any other id is ignored. Finishing the activity
     * also triggers onPause, which stops the refresher.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.exit_view) {
            return;
        }
        finish();
    }

    /**
     * Lists /proc/uid_stat and reports each uid's bytes since its last recorded total.
     * issueUpdate=false only updates the baseline; true also rebuilds the list on screen. When the
     * directory can't be listed, nothing changes and the old rows stay. A new refresher's first
     * pass runs this off the UI thread while an earlier refresher's update may still run it on the
     * UI thread, so calls take turns.
     */
    private synchronized void getAppUsage(boolean issueUpdate) {
        long totalTraffic;
        Map<Integer, Long> appsUsage = new HashMap<>();
        ArrayList<AppSpeedInfo> appsSpeedInfosList = new ArrayList<>();
        String[] uidNames = new File("/proc/uid_stat").list();
        if (uidNames != null) {
            for (String uidName : uidNames) {
                // Each entry name in /proc/uid_stat is parsed as a numeric uid.
                int appUid = Integer.parseInt(uidName);
                // A uid with no baseline yet counts from zero, so on the first pass its whole
                // rx+tx total counts as period traffic.
                if (this.appUsageMap.get(appUid) != null) {
                    totalTraffic = this.appUsageMap.get(appUid);
                } else {
                    totalTraffic = 0;
                }
                long rxTraffic = CustomData.getUidRxBytes(appUid);
                long txTraffic = CustomData.getUidTxBytes(appUid);
                // CustomData supplies per-uid received and sent byte counts; their sum minus the
                // baseline is the traffic since the last recorded change.
                long periodTraffic = (rxTraffic + txTraffic) - totalTraffic;
                // Changes of 100 bytes or less are skipped and the baseline is left alone, so
                // small amounts build up across passes. Example: baseline 1000 and total 1050 give
                // 50, which is skipped; a later total of 1120 gives 120, which is recorded and
                // makes 1120 the new baseline.
                if (periodTraffic > 100) {
                    this.appUsageMap.put(appUid, rxTraffic + txTraffic);
                    appsUsage.put(appUid, periodTraffic);
                    AppSpeedInfo appSpeedInfo = new AppSpeedInfo();
                    appSpeedInfo.uid = appUid;
                    appSpeedInfo.appTrafficSize = periodTraffic;
                    appsSpeedInfosList.add(appSpeedInfo);
                }
            }
            // With issueUpdate false the pass above only seeds baselines; the list is rebuilt only
            // when it is true, sorted by period traffic with the largest first.
            if (issueUpdate) {
                Collections.sort(appsSpeedInfosList, new TrafficComparator());
                // Old rows are removed first, so the list shows only uids that crossed the
                // threshold in this pass; if none did, the list ends up empty.
                this.mTrafficUsingAppsLayout.removeAllViews();
                for (AppSpeedInfo appSpeedInfo : appsSpeedInfosList) {
                    System.out.println(appSpeedInfo.uid + "  " + appSpeedInfo.appTrafficSize);
                    String packageName = this.mPackageManager.getNameForUid(appSpeedInfo.uid);
                    // A uid with no matching installed package keeps the "System" label and a null
                    // icon, because the NameNotFoundException from each lookup is swallowed.
                    String appName = "System";
                    try {
                        appName = this.mPackageManager.getApplicationLabel(this.mPackageManager.getApplicationInfo(packageName, 0)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    Drawable appIcon = null;
                    try {
                        appIcon = this.mPackageManager.getApplicationIcon(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // Each row is inflated with no parent and then added to the list; the period
                    // traffic in bytes is divided by 1024 before formatting, so 2048 bytes reaches
                    // Tools.formatSpeedWithUnit as 2.0.
                    View customTrafficUsingLayout = this.mLayoutInflater.inflate(R.layout.custom_traffic_using_item, null);
                    ((TextView) customTrafficUsingLayout.findViewById(R.id.app_speed_text_view)).setText(Tools.formatSpeedWithUnit(appSpeedInfo.appTrafficSize / 1024.0f));
                    ((TextView) customTrafficUsingLayout.findViewById(R.id.app_name)).setText(appName);
                    ((ImageView) customTrafficUsingLayout.findViewById(R.id.app_icon)).setImageDrawable(appIcon);
                    this.mTrafficUsingAppsLayout.addView(customTrafficUsingLayout);
                }
            }
        }
    }

    /**
     * A new refresher and thread are made on every resume; the field then points at the newest
     * one, and that is the one onPause stops.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mRealTimeRefresher = new RealTimeRefresher();
        new Thread(this.mRealTimeRefresher).start();
    }

    /**
     * Clearing the flag lets the thread leave its loop at the next check, which comes after its
     * current sleep, so one more list update and speed message can still arrive after pausing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.mRealTimeRefresher.mIsRunning = false;
    }

    /**
     * Samples device-wide TrafficStats totals about once a second on a background thread. Each
     * rate is the byte difference between consecutive samples, so the one-second sleep makes it
     * bytes per second, and dividing by 1024 gives the value passed to the chart.
     */
    class RealTimeRefresher implements Runnable {
        private long mDownloadBytes;
        private float mDownloadSpeed;
        /**
         * volatile so that the write onPause makes on the UI thread is seen by the loop on the
         * refresher thread.
         */
        private volatile boolean mIsRunning;
        private long mUploadBytes;
        private float mUploadSpeed;

        /**
         * Posted through runOnUiThread because getAppUsage(true) changes views, and only the UI
         * thread may touch them.
         */
        class UiUpdater implements Runnable {
            @Override
            public void run() {
                ReportActivity.this.getAppUsage(true);
            }
        }

        private RealTimeRefresher() {
            this.mDownloadSpeed = 0.0f;
            this.mUploadSpeed = 0.0f;
            this.mDownloadBytes = -100;
            this.mUploadBytes = -100;
            this.mIsRunning = true;
        }

        /**
         * The first getAppUsage(false) runs here, off the UI thread, so the list shown a second
         * later holds only traffic since this baseline and not each uid's lifetime total.
         */
        @Override
        public void run() {
            SpeedVector vector = new SpeedVector();
            ReportActivity.this.getAppUsage(false);
            while (this.mIsRunning) {
                try {
                    // An interrupt only cuts the sleep short; the loop still goes on while
                    // mIsRunning is true.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                ReportActivity.this.runOnUiThread(new UiUpdater());
                // -100 marks that no byte counts have been sampled yet
                if (this.mDownloadBytes == -100) {
                    this.mDownloadBytes = TrafficStats.getTotalRxBytes();
                    this.mUploadBytes = TrafficStats.getTotalTxBytes();
                } else {
                    // Example: a received total going from 50,000 to 60,240 gives 10,240, which
                    // becomes 10.0 after the division below.
                    this.mDownloadSpeed = TrafficStats.getTotalRxBytes() - this.mDownloadBytes;
                    this.mUploadSpeed = TrafficStats.getTotalTxBytes() - this.mUploadBytes;
                    this.mDownloadBytes = TrafficStats.getTotalRxBytes();
                    this.mUploadBytes = TrafficStats.getTotalTxBytes();
                    Log.i("tags", this.mDownloadSpeed + "  download speed " + this.mUploadSpeed);
                    vector.downloadSpeed = this.mDownloadSpeed / 1024.0f;
                    vector.uploadSpeed = this.mUploadSpeed / 1024.0f;
                    // what = 1 is the only code SpeedMessageCallback acts on.
                    Message message = new Message();
                    message.obj = vector;
                    message.what = 1;
                    ReportActivity.this.handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Carries one tick's download and upload rates, already divided by 1024, from the refresher
     * thread to the handler.
     */
    class SpeedVector {
        float downloadSpeed;
        float uploadSpeed;
    }

    /**
     * Runs on the main thread through handler. It returns true for every message, so each counts
     * as handled, but only what == 1 updates the chart.
     */
    class SpeedMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                ReportActivity.this.setData(((SpeedVector) msg.obj).downloadSpeed, ((SpeedVector) msg.obj).uploadSpeed);
            }
            return true;
        }
    }

    /**
     * Orders by appTrafficSize, largest first. It compares instead of subtracting, since casting a
     * long difference to int could overflow and flip the order.
     */
    class TrafficComparator implements Comparator<AppSpeedInfo> {
        @Override
        public int compare(AppSpeedInfo speedInfo1, AppSpeedInfo speedInfo2) {
            if (speedInfo1.appTrafficSize > speedInfo2.appTrafficSize) {
                return -1;
            }
            if (speedInfo1.appTrafficSize < speedInfo2.appTrafficSize) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * One row of the traffic list: a uid and the bytes it moved since its previous recorded total.
     */
    class AppSpeedInfo {
        long appTrafficSize;
        int uid;
    }

    /**
     * Inflates the ad card into native_ad_container first. With a network it then shows the llAds
     * view and hides the container until onAdLoaded swaps the two. The ad reports back to this
     * activity as its NativeAdListener.
     */
    void setNative() {

        nativeAdContainer = findViewById(R.id.native_ad_container);
        adView = (CardView) getLayoutInflater().inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        if (MyApplication.isNetworkAvailable()) {
            findViewById(R.id.llAds).setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
            nativeAd = new NativeAd(this, getString(R.string.fb_Native2));
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        }
    }

    /**
     * Click, media-download and impression events need no action on this screen.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignore ads other than the current one
        if (nativeAd == null || nativeAd != ad) {
            return;
        }

        // adView is created in setNative before loading starts; without it there is nowhere to put
        // the ad.
        if (adView == null) {
            return;
        }

        // Unregister last ad
        nativeAd.unregisterView();

        // Add the AdChoices view into its container.
        adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Added at index 0 so the AdChoices view comes first in its container.
        adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        // With the ad filled in, the container is shown and the llAds view hidden, reversing what
        // setNative set.
        nativeAdContainer.setVisibility(View.VISIBLE);

        findViewById(R.id.llAds).setVisibility(View.GONE);

        inflateAd(nativeAd, adView, getApplicationContext());

        // Log touches on the ad's components.

        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * A failed load leaves the llAds view shown and the ad container hidden, as setNative left
     * them.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Fills the native_ad_unit views from the ad's metadata and registers them with the ad SDK. It
     * is static and works only on its arguments, so the given view must contain the native_ad_*
     * ids looked up here.
     */
    public static void inflateAd(NativeAd nativeAd, View view, Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback and fullscreen events.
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
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tags each view with its component role for the ad SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * From API 23 it returns true when either external storage read or write access is granted.
     * Otherwise it requests read access with request code 1 and returns false; the user's answer
     * arrives later through onRequestPermissionsResult. Below API 23 permissions are granted at
     * install, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                return false;
            }
        } else {
            Log.v("", "Permission is granted");
            return true;
        }
    }


    /**
     * Starts loading a native banner without checking the network itself; onCreate calls it only
     * when a network is available. The anonymous listener acts only in onAdLoaded, and only for
     * the banner held in bannerAd.
     */
    void showBanner() {
        bannerAd = new NativeBannerAd(this, getString(R.string.fb_nativeABanner2));
        bannerAd.setAdListener(
                new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignore ads other than the current banner
                        if (bannerAd == null || bannerAd != ad) {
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
                });
        bannerAd.loadAd();

    }

    /**
     * Inflates native_banner, adds it to native_banner_ad_container and fills it from the banner's
     * metadata; each call adds another banner view to that container.
     */
    private void bannerShowAd(NativeBannerAd nativeAdBanner) {
        nativeAdBanner.unregisterView();
        adLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Add the Ad view into the ad container.
        adviewbanner = (LinearLayout) inflater.inflate(R.layout.native_banner, adLayout, false);
        adLayout.addView(adviewbanner);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adviewbanner.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAdBanner, adLayout);
        // Clearing the choices container first leaves a single options view in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adviewbanner.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adviewbanner.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adviewbanner.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adviewbanner.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adviewbanner.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAdBanner.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeAdBanner.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAdBanner.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAdBanner.getAdSocialContext());
        sponsoredLabel.setText(nativeAdBanner.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAdBanner.registerViewForInteraction(
                adviewbanner,
                nativeAdIconView,
                clickableViews);
    }

}
