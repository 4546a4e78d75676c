/*
 * Runs an always-on network speed display: a small overlay pinned to the top of the screen and an
 * ongoing notification with the current speed and today's mobile and Wi-Fi usage. onCreate builds
 * both and starts SpeedRefresher. Its worker thread samples TrafficStats about once a second and
 * rewrites the notification itself. It also hands each speed to the main thread through a Handler,
 * which feeds the overlay via onSpeedChanged. Every eleventh tick the bytes counted since the last
 * write are added to today's row of the daily usage database. Two broadcast receivers can stop the
 * service, and onDestroy ends the loop and removes the overlay.
 */
package com.valsaro.InternetSpeedManager.bar.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;
import com.valsaro.InternetSpeedManager.bar.Ui.HomeActivity;
import com.valsaro.InternetSpeedManager.bar.model.ApplicationInformation;
import com.valsaro.InternetSpeedManager.bar.utils.CustomData;
import com.valsaro.InternetSpeedManager.bar.utils.OnSpeedChangeListener;
import com.valsaro.InternetSpeedManager.bar.utils.SpeedometerView;
import com.valsaro.InternetSpeedManager.bar.utils.TodayInfo;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own OnSpeedChangeListener so SpeedRefresher's handler can push each sample back into
 * the overlay. Several fields below are written on the main thread by onCreate and the receivers
 * and read by the worker thread on every tick.
 */
public class CornerService extends Service implements OnSpeedChangeListener {
    private PackageManager mPackageManager;
    private WindowManager wm;
    private SpeedometerView mSpeedometerView;
    private WindowManager.LayoutParams paramsPopup;
    SpeedRefresher speedRefresher;
    /**
     * Horizontal overlay position as a percentage of the free width: 0 is the left edge and 100
     * the right; see refreshOverlayPosition.
     */
    private int mPosition;
    /**
     * 0 selects the layout naming the busiest app and 1 the layout with only the total speed. The
     * worker reads it on every tick, so a change from the config receiver shows on the next tick.
     */
    private int mNotificationStyle;
    /**
     * Pixels per density-independent pixel, used to turn the 60 by 20 dp overlay size into pixels.
     */
    private float mDipUnit;
    private static final int OVERLAY_WIDTH_DP = 60;
    private int mDisplayWidth;
    private int mDsplayHeight;
    NotificationManager notificationManager;
    /**
     * Used by every notify and cancel call, so each update replaces the same notification and a
     * cancel removes it.
     */
    private static int NOTIFICATION_ID = 82811;
    private boolean isForeground;
    private Intent nIntent;
    Notification notification;
    NotificationCompat.Builder builder;
    PendingIntent pendingIntent;
    /**
     * Last today-usage figures shown in the notification; a failed database read leaves the
     * previous values on screen.
     */
    private TodayInfo info;
    /**
     * Maps each uid to its last seen received plus sent byte total; getAppUsage compares against
     * it to find each app's traffic since the previous call.
     */
    Map<Integer, Long> appUsageMap = new HashMap<>();

    /**
     * Creates the overlay on first use, then sizes and places it. x is mPosition percent of the
     * screen width left over beside the overlay. For example, a 1080 px wide screen with mDipUnit
     * 3 gives a 180 px overlay, so position 50 gives x = 50 * 900 / 100 = 450, and position 100
     * puts its right edge on the screen edge.
     */
    public void refreshOverlayPosition() {
        createTopView();
        if (mSpeedometerView != null) {
            paramsPopup.width = (int) (OVERLAY_WIDTH_DP * mDipUnit);
            paramsPopup.height = (int) (20 * mDipUnit);
            paramsPopup.x = (int) (mPosition * (mDisplayWidth - OVERLAY_WIDTH_DP * mDipUnit) / 100f);
            paramsPopup.y = 0;
            // The view is already attached here, because createTopView above adds it whenever it
            // was missing.
            wm.updateViewLayout(mSpeedometerView, paramsPopup);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        mPackageManager = getPackageManager();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Must run after wm is assigned, since it reads the default display from it.
        setRealDeviceSizeInPixels();
        mDipUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getApplicationContext().getResources().getDisplayMetrics());
        // The default 50 centres the overlay horizontally when no preference is saved.
        mPosition = Tools.getIntPreferences(this, "extra.overlay.position.value", 50);

        // Without the draw-over-other-apps permission on Android M and later, the overlay cannot
        // be added, so the service stops instead. Nothing below is set up or registered then,
        // which is why onDestroy guards its cleanup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext()))
            stopSelf();
        else {

            // With the feature disabled, the service is left with no overlay, no receivers and no
            // worker thread.
            if (Tools.getBooleanPreferences(this, "extra.enable.value", true)) {
                refreshOverlayPosition();
                mNotificationStyle = Tools.getIntPreferences(CornerService.this, "extra.notification.type", 0);

                //intent that opens the home screen
                nIntent = new Intent(getApplicationContext(), HomeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);    // Activity already running :-)

//Notification manager

                notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
//The remote View
                RemoteViews contentView = null;
//The builder
                builder = new NotificationCompat.Builder(this);
                builder.setOngoing(true);
//The intent to return to the app
                pendingIntent = PendingIntent.getActivity(this, 0,
                        nIntent, 0);

//the intent in builder
                builder.setContentIntent(pendingIntent);
                builder.setSmallIcon(R.drawable.infinity);
                // Reads today's totals through Tools for the first notification; later ticks
                // refresh them with getTodayInfo below.
                TodayInfo t = Tools.getTodayInfo(CornerService.this);
                // The ticks' notifications show this until the next database read.
                info = t;
//identify the remote view according to the style
                switch (mNotificationStyle) {
                    // Style 0 starts with placeholder text until the first tick names an app with
                    // traffic.
                    case 0: {
                        contentView = new RemoteViews(getPackageName(),
                                R.layout.custom_notification_style_app);
                        contentView.setTextViewText(R.id.notification_today_mobile_usage_text_view,
                                getResources().getString(R.string.mobile) + " " + t.mobileTodayUsage);
                        contentView.setTextViewText(R.id.notification_today_wifi_usage_text_view,
                                getResources().getString(R.string.wifi) + " " + t.wifiTodayUsage);
                        contentView.setTextViewText(R.id.notification_app_name, "No Application");
                        contentView.setTextViewText(R.id.notification_app_speed,
                                getResources().getString(R.string.speed) + " 0Kb/s");
                        break;
                    }
                    // Style 1 shows only the total speed, starting at zero.
                    case 1: {
                        contentView = new RemoteViews(getPackageName(),
                                R.layout.custom_notification_style_standart);
                        contentView.setTextViewText(R.id.notification_today_mobile_usage_text_view,
                                getResources().getString(R.string.mobile) + " " + t.mobileTodayUsage);
                        contentView.setTextViewText(R.id.notification_today_wifi_usage_text_view,
                                getResources().getString(R.string.wifi) + " " + t.wifiTodayUsage);
                        contentView.setTextViewText(R.id.notification_speed_text_view,
                                getResources().getString(R.string.speed) + " 0" + " KB/s");
                        break;
                    }
                }

//add the remote view to the builder
                builder.setContent(contentView);

// Configure the BigTextStyle
                new NotificationCompat.BigTextStyle(builder);

                // Leaves the builder with no style, so the custom RemoteViews set above is the
                // notification content.
                builder.setStyle(null);

        /*changes we apply use of the builder*/
                builder.setOngoing(true);
                builder.setContentIntent(pendingIntent);

//build the notification
                notification = builder.build();

                // Settings changes arrive as this broadcast; the receiver field reads their
                // extras.
                registerReceiver(receiver, new IntentFilter("config.change.intent"));

                // Both receivers are delivered on the main thread, which is busy in onCreate, so
                // neither runs before speedRefresher is assigned below.
                registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

                //inits the speedometer
                speedRefresher = new SpeedRefresher(CornerService.this);
                // Call once per SpeedRefresher: it starts a Java Thread, which cannot be started
                // twice.
                speedRefresher.startRefreshing();
            }
        }
    }

    /**
     * Stops the whole display when there is no network that is connected or connecting, if the
     * show-only-when-connected preference is on (default true). isRunning is cleared first so the
     * worker stops posting, then the notification and overlay go before stopSelf.
     */
    BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            boolean isDataDisabled;

            ConnectivityManager conMan = (ConnectivityManager)
                    ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = conMan.getActiveNetworkInfo();

            // With no default network the result is null, which counts as disconnected.
            isDataDisabled = !(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
            // Both the preference and isDataDisabled must be true; with the preference off, losing
            // the network changes nothing.
            if (Tools.getBooleanPreferences(ctx, "extra.show.only.when.connected", true) & isDataDisabled) {
                //Disable everything
                speedRefresher.isRunning = false;
                notificationManager.cancel(NOTIFICATION_ID);
                if (mSpeedometerView != null && wm != null) {
                    try {
                        // Removal can throw if the view is no longer attached, so that failure is
                        // ignored.
                        wm.removeViewImmediate(mSpeedometerView);
                    } catch (Exception ignored) {
                    }
                }
                stopSelf();
            }
        }
    };
    //init intent receiver
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("extra.enable.value", true)) {
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = conMan.getActiveNetworkInfo();
                boolean isDataConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

                if (intent.getBooleanExtra("extra.show.only.when.connected", true) && !isDataConnected) {
                    // stopSelf then leads to onDestroy, which ends the worker loop.
                    destroyTop();
                    CornerService.this.stopSelf();
                } else {
                    mPosition = intent.getIntExtra("extra.overlay.position.value", 50);
                    mNotificationStyle = intent.getIntExtra("extra.notification.type", 0);
                    // Recreates the overlay if it was removed and moves it to the new position.
                    refreshOverlayPosition();
                }
            } else {
                destroyTop();
                CornerService.this.stopSelf();
            }
        }
    };

    public CornerService() {
    }

    /**
     * Called from the worker thread on each tick. Builds a new RemoteViews every time instead of
     * editing the old one, then posts it under NOTIFICATION_ID so it replaces the previous
     * notification.
     */
    public void updateNotification(String appName, float speed) {
        // Rereads today's totals only on ticks whose wall-clock second is a multiple of 15, about
        // four reads a minute. A tick that skips past such a second waits for the next one.
        if (((System.currentTimeMillis()) / 1000) % 15 == 0) {
            TodayInfo t = getTodayInfo(this);
            if (t != null) {
                info = t;
            }
        }
        // speed is in KB per tick. Below 10 it keeps one decimal (3.47 gives "3.5 KB/s"). Below
        // 1023 it is cut to whole KB (512.9 gives "512 KB/s"). From 1023 upward it is shown in MB
        // (2048 gives "2.0 MB/s").
        String speedString = "";
        if (speed < 10)
            speedString = String.format("%.1f KB/s", speed);
        else if (speed < 1023) {
            speedString = (((int) (speed)) + " KB/s");
        } else
            speedString = String.format("%.1f MB/s", speed / 1024);

        RemoteViews contentView = null;

        switch (mNotificationStyle) {
            case 0: {
                contentView = new RemoteViews(getPackageName(),
                        R.layout.custom_notification_style_app);
                // When info is null, the usage lines keep the text the layout defines.
                if (info != null) {
                    contentView.setTextViewText(R.id.notification_today_mobile_usage_text_view,
                            getResources().getString(R.string.mobile) + " " + info.mobileTodayUsage);
                    contentView.setTextViewText(R.id.notification_today_wifi_usage_text_view,
                            getResources().getString(R.string.wifi) + " " + info.wifiTodayUsage);
                }
                contentView.setTextViewText(R.id.notification_app_name, appName);
                contentView.setTextViewText(R.id.notification_app_speed,
                        getResources().getString(R.string.speed) + " " + speedString);
                break;
            }
            case 1: {
                contentView = new RemoteViews(getPackageName(),
                        R.layout.custom_notification_style_standart);
                if (info != null) {
                    contentView.setTextViewText(R.id.notification_today_mobile_usage_text_view,
                            getResources().getString(R.string.mobile) + " " + info.mobileTodayUsage);
                    contentView.setTextViewText(R.id.notification_today_wifi_usage_text_view,
                            getResources().getString(R.string.wifi) + " " + info.wifiTodayUsage);
                }
                contentView.setTextViewText(R.id.notification_speed_text_view
                        , getResources().getString(R.string.speed) + " " + speedString);
                break;
            }
        }

        builder.setContent(contentView);
        builder.setStyle(null);
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Returns today's formatted totals, or null when the database file does not exist or cannot be
     * opened. Today is counted as whole days since 1 January 1970 through Tools.diffBitweenDates.
     */
    public TodayInfo getTodayInfo(Context c) {
        if (!c.getDatabasePath(DBaseHelper.DAILY_USAGE_DB).exists()) {
            return null;
        }
        DBaseHelper dbHelper = new DBaseHelper(c, DBaseHelper.DAILY_USAGE_DB, 1);
        SQLiteDatabase readSQL = null;
        try {
            readSQL = dbHelper.getReadableDatabase();
            Calendar cal = Calendar.getInstance();

            // Calendar months are 0-based, hence the + 1.
            int todayIntegerDays = Tools.diffBitweenDates(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 1970, 1, 1);
            Cursor cur = readSQL.query(DBaseHelper.DAILY_USAGE_DB_TABLE, null, "day=?",
                    new String[]{"" + todayIntegerDays}, null, null, null);

            //one row per day
            if (cur.moveToFirst()) {
                int mobileDownIndex = cur.getColumnIndex("mobile_down");
                int mobileUpIndex = cur.getColumnIndex("mobile_up");
                int wifiDownIndex = cur.getColumnIndex("wifi_down");
                int wifiUpIndex = cur.getColumnIndex("wifi_up");

                // Each total is download plus upload; for example 3,000,000 down and 500,000 up
                // give 3,500,000 bytes.
                long mobileTotalInSpecificMonthInBytes = cur.getLong(mobileDownIndex) + cur.getLong(mobileUpIndex);
                long wifiTotalInSpecificMonthInBytes = cur.getLong(wifiDownIndex) + cur.getLong(wifiUpIndex);
                return addToInfo(mobileTotalInSpecificMonthInBytes, wifiTotalInSpecificMonthInBytes, cur, dbHelper, readSQL);
            } else {
                // A day with no row yet reads as zero usage rather than null.
                return addToInfo(0, 0, cur, dbHelper, readSQL);
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            return null;
        }
    }

    /**
     * Formats both totals and closes the cursor, helper and database. Both branches of
     * getTodayInfo return through here, so these resources are released here.
     */
    private TodayInfo addToInfo(long mobileTotalInSpecificMonthInBytes, long wifiTotalInSpecificMonthInBytes, Cursor c, DBaseHelper dbHelper, SQLiteDatabase readSQL) {

        TodayInfo t = new TodayInfo();
        t.mobileTodayUsage = Tools.getFormatedUsageForSmallStatistics(mobileTotalInSpecificMonthInBytes);
        t.wifiTodayUsage = Tools.getFormatedUsageForSmallStatistics(wifiTotalInSpecificMonthInBytes);
        c.close();
        dbHelper.close();
        readSQL.close();
        return t;
    }

    /**
     * Finds the full screen size in pixels. getMetrics leaves out system decorations, so the
     * reflective calls below replace its values with the raw size where they succeed. If a call
     * throws, the earlier values stay.
     */
    private void setRealDeviceSizeInPixels() {
        Display display = wm.getDefaultDisplay();
        double deviceWidth = 0;
        double deviceHeight = 0;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                deviceWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(
                        display);
                deviceHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(
                        display);
            } catch (Exception ignored) {
            }
        }
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display,
                        realSize);
                deviceWidth = realSize.x;
                deviceHeight = realSize.y;
            } catch (Exception ignored) {
            }
        }

        mDisplayWidth = (int) deviceWidth;
        mDsplayHeight = (int) deviceHeight;
    }

    /**
     * Adds the overlay view once; while mSpeedometerView is set, later calls do nothing, so
     * refreshOverlayPosition can call it every time. destroyTop clears both fields so the next
     * call builds a new view.
     */
    public void createTopView() {
        if (mSpeedometerView == null) {
            mSpeedometerView = new SpeedometerView(this);
            mSpeedometerView.setSpeedValue(0);

            // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; older releases get
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT < 26) {
                //noinspection deprecation
                paramsPopup = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                // Top-start gravity makes x and y offsets from the top-left corner, which
                // refreshOverlayPosition relies on. The flags keep the overlay from taking focus
                // and let touches outside it reach other windows.
                paramsPopup.gravity = Gravity.TOP | Gravity.START;
                paramsPopup.x = 0;
                paramsPopup.y = 0;
            } else {
                paramsPopup = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                paramsPopup.gravity = Gravity.TOP | Gravity.START;
                paramsPopup.x = 0;
                paramsPopup.y = 0;
            }

            paramsPopup.width = (int) (OVERLAY_WIDTH_DP * mDipUnit);
            paramsPopup.height = (int) (20 * mDipUnit);

            // Adding needs the overlay permission that onCreate checks.
            wm.addView(mSpeedometerView, paramsPopup);
        }
    }

    /**
     * Removes the overlay and forgets it, so the next createTopView starts fresh; once the view is
     * null, calling this again does nothing.
     */
    public void destroyTop() {
        if (mSpeedometerView != null) {
            try {
                wm.removeView(mSpeedometerView);
            } catch (Exception ignored) {
            }
            mSpeedometerView = null;
            paramsPopup = null;
        }
    }

    /**
     * Keeps only the platform's default behaviour.
     */
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each cleanup step is guarded because onCreate may have ended early without creating the
     * refresher or registering the receivers. In that case unregisterReceiver throws, and the
     * catch absorbs it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop the refresh thread so it no longer posts notifications
        if (speedRefresher != null) {
            speedRefresher.stopRefreshing();
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }

        try {
            unregisterReceiver(connectionChangeReceiver);
        } catch (Exception ignored) {
        }
        destroyTop();
    }

    /**
     * Reads the uid directories under /proc/uid_stat and returns the uids whose byte count grew
     * since the previous call, busiest first, each carrying that growth in bytes. Only uids that
     * grew get their baseline updated. If the directory cannot be listed, the list is empty.
     */
    private List<ApplicationInformation> getAppUsage() {
        List<ApplicationInformation> appList = new ArrayList<>();
        File procUidStatDir = new File("/proc/uid_stat");
        if (procUidStatDir.list() != null) {
            String[] files = procUidStatDir.list();
            for (String file : files) {
                // Each entry there is named by a numeric uid.
                int uid = Integer.parseInt(file);
                // A uid first seen after the priming pass has a baseline of 0; its running total
                // began after that pass.
                long currentMin = appUsageMap.get(uid) != null ? appUsageMap.get(uid) : 0;
                long received = CustomData.getUidRxBytes(uid);
                long send = CustomData.getUidTxBytes(uid);
                long total = received + send;
                // Example: a baseline of 40,000 and a total of 52,288 bytes give inMinute 12,288,
                // which the notification shows as 12 KB/s.
                long inMinute = total - currentMin;

                if (inMinute > 0) {
                    appUsageMap.put(uid, total);
                    ApplicationInformation app = new ApplicationInformation();
                    app.uid = uid;
                    app.totalSize = inMinute;
                    appList.add(app);
                }
            }

            // Sorts by totalSize descending, so index 0 is the uid with the most traffic this
            // tick.
            Collections.sort(appList, new Comparator<ApplicationInformation>() {
                @Override
                public int compare(ApplicationInformation lhs, ApplicationInformation rhs) {
                    if (lhs.totalSize > rhs.totalSize) {
                        return -1;
                    } else if (lhs.totalSize < rhs.totalSize) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        return appList;
    }

    /**
     * Delivered on the main thread by SpeedRefresher's handler, so the view is only touched from
     * the thread that added it. Only speed is used.
     */
    @Override
    public void onSpeedChanged(int unit, float speed, TodayInfo info) {
        if (mSpeedometerView != null) {
            mSpeedometerView.setSpeedValue(speed);
        }
    }

    /**
     * Owns the sampling loop. The plain counters hold the last TrafficStats reading. The Delta
     * counters gather growth since the last database write. The DbToday counters hold today's
     * stored totals. startRefreshing loads today's row and starts the thread, and stopRefreshing
     * lets the thread end.
     */
    private class SpeedRefresher {
        private OnSpeedChangeListener mListener;
        private long wiFiRxBytes = 0, wiFiTxBytes = 0, wiFiDeltaRxBytes = 0, wiFiDeltaTxBytes = 0;
        private long mobileRxBytes = 0, mobileTxBytes = 0, mobileDeltaRxBytes = 0, mobileDeltaTxBytes = 0;
        /**
         * volatile because the main thread clears isRunning while the worker reads it on each
         * loop.
         */
        private volatile boolean isRunning = true, isRunningFirstTime = true;
        /**
         * Ticks since the last database write, reset to 0 when it reaches 11.
         */
        private int sleepCount;
        private long monthDaySecondAgo;
        private boolean isRightNowInitingDbValues = false;
        private long lastDayDifference;
        private long wiFiDbTodayRxBytes = 0, wiFiDbTodayTxBytes = 0, mobileDbTodayRxBytes = 0, mobileDbTodayTxBytes = 0;
        private TodayInfo info;

        /**
         * Built while onCreate constructs the refresher on the main thread, so this Handler uses
         * the main looper and handleMessage runs there.
         */
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                mListener.onSpeedChanged(0, ((SpeedSample) message.obj).speed, ((SpeedSample) message.obj).info);
                return false;
            }
        });

        private Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sleepCount = 0;
                // Primes appUsageMap, so the first tick shows one tick's traffic rather than each
                // app's running total.
                getAppUsage();
                while (isRunning) {
                    try {
                        // The first tick comes almost at once so the notification appears at once.
                        // Later ticks are a second apart, so bytes per tick approximate bytes per
                        // second.
                        if (isRunningFirstTime) Thread.sleep(1);
                        else Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                    sleepCount++;
                    // Last tick's counter total, kept so speed is the difference after the new
                    // reading.
                    long sum = wiFiRxBytes + wiFiTxBytes + mobileRxBytes + mobileTxBytes;
                    // Subtracting the old readings before the refresh and adding the new ones
                    // after adds just this tick's growth to each delta. For example, delta 0 with
                    // old wiFiRxBytes 1000 and new 1500 gives 0 - 1000 + 1500 = 500.
                    wiFiDeltaRxBytes = wiFiDeltaRxBytes - wiFiRxBytes;
                    wiFiDeltaTxBytes = wiFiDeltaTxBytes - wiFiTxBytes;
                    mobileDeltaRxBytes = mobileDeltaRxBytes - mobileRxBytes;
                    mobileDeltaTxBytes = mobileDeltaTxBytes - mobileTxBytes;
                    setUsageToIdentifiers();
                    wiFiDeltaRxBytes = wiFiDeltaRxBytes + wiFiRxBytes;
                    wiFiDeltaTxBytes = wiFiDeltaTxBytes + wiFiTxBytes;
                    mobileDeltaRxBytes = mobileDeltaRxBytes + mobileRxBytes;
                    mobileDeltaTxBytes = mobileDeltaTxBytes + mobileTxBytes;
                    // Bytes over all interfaces this tick, in KB; 2048 bytes give 2.0.
                    float speed = (float) ((wiFiRxBytes + wiFiTxBytes + mobileRxBytes + mobileTxBytes - sum) / 1024.0);

                    // Style 0 names the uid with the most traffic and shows that app's own growth
                    // as the speed. With no uid growing, it shows the all-interface speed instead.
                    // Style 1 gets no app name.
                    if (mNotificationStyle == 0) {
                        List<ApplicationInformation> activeApplication = getAppUsage();
                        if (activeApplication.size() > 0) {
                            ApplicationInformation app = activeApplication.get(0);
                            // Looks up the label through the uid's package name; when that package
                            // is not found, the name stays Unknown.
                            app.appPackageName = mPackageManager.getNameForUid(app.uid);
                            String appName = "Unknown";
                            try {
                                appName = mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(app.appPackageName, 0)).toString();
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            updateNotification(appName, app.totalSize / 1024.0f);
                        } else {
                            updateNotification("No Application", speed);
                        }
                    } else {
                        updateNotification("", speed);
                    }

                    // The sample reaches the listener on the main thread through the handler.
                    if (mListener != null) {
                        SpeedSample sample = new SpeedSample();
                        sample.speed = speed;
                        sample.info = info;

                        Message message = new Message();
                        message.obj = sample;

                        handler.sendMessage(message);
                    }

                    monthDaySecondAgo = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);


                    // About every 11 seconds, the gathered deltas are added to today's row and
                    // then reset, so each byte is written once.
                    if (sleepCount % 11 == 0) {
                        sleepCount = 0;
                        setUsageToDbForToday();
                        setDeltaIdentifiersToZero();
                    }
                    // Every tick after this waits a full second.
                    isRunningFirstTime = false;
                }
                // The notification goes when the thread that posts it ends, so no tick can post
                // it again after the service has stopped.
                notificationManager.cancel(NOTIFICATION_ID);
            }
        });


        /**
         * Reads the counters once at construction, so the first tick's speed covers only traffic
         * since then.
         */
        public SpeedRefresher(OnSpeedChangeListener listener) {
            mListener = listener;
            setUsageToIdentifiers();
        }

        /**
         * Wi-Fi here is total minus mobile, so any non-mobile interface counts as Wi-Fi.
         */
        private void setUsageToIdentifiers() {
            mobileRxBytes = TrafficStats.getMobileRxBytes();
            mobileTxBytes = TrafficStats.getMobileTxBytes();
            wiFiRxBytes = TrafficStats.getTotalRxBytes() - mobileRxBytes;
            wiFiTxBytes = TrafficStats.getTotalTxBytes() - mobileTxBytes;
        }


        /**
         * Runs right after a database write, so the next write adds only newer traffic.
         */
        private void setDeltaIdentifiersToZero() {
            wiFiDeltaRxBytes = 0;
            wiFiDeltaTxBytes = 0;
            mobileDeltaRxBytes = 0;
            mobileDeltaTxBytes = 0;
        }


        /**
         * Adds the deltas since the last write to today's totals and stores them in today's row.
         * When the day number differs from lastDayDifference, the totals are first reloaded from
         * today's row, or zero if it has none.
         */
        private void setUsageToDbForToday() {
            int todayIntegerDaySinceStartPoint = Tools.getTodayIntegerDaySinceStartPoint();
            if (todayIntegerDaySinceStartPoint != lastDayDifference) {
                //reinits the virable with the new day
                initUsageFromDbForToday();
            }

            DBaseHelper db = new DBaseHelper(getApplicationContext(), DBaseHelper.DAILY_USAGE_DB, 1);
            SQLiteDatabase writeableD = db.getWritableDatabase();
            ContentValues values = new ContentValues();

            wiFiDbTodayRxBytes = wiFiDbTodayRxBytes + wiFiDeltaRxBytes;
            // Clamps at zero, so a negative delta never leaves a stored total below zero.
            if (wiFiDbTodayRxBytes < 0) {
                wiFiDbTodayRxBytes = 0;
            }
            wiFiDbTodayTxBytes = wiFiDbTodayTxBytes + wiFiDeltaTxBytes;
            if (wiFiDbTodayTxBytes < 0) {
                wiFiDbTodayTxBytes = 0;
            }
            mobileDbTodayRxBytes = mobileDbTodayRxBytes + mobileDeltaRxBytes;
            if (mobileDbTodayRxBytes < 0) {
                mobileDbTodayRxBytes = 0;
            }
            mobileDbTodayTxBytes = mobileDbTodayTxBytes + mobileDeltaTxBytes;
            if (mobileDbTodayTxBytes < 0) {
                mobileDbTodayTxBytes = 0;
            }

            values.put("day", todayIntegerDaySinceStartPoint);
            values.put("wifi_down", wiFiDbTodayRxBytes);
            values.put("wifi_up", wiFiDbTodayTxBytes);
            values.put("mobile_down", mobileDbTodayRxBytes);
            values.put("mobile_up", mobileDbTodayTxBytes);

            Cursor cur = writeableD.query(DBaseHelper.DAILY_USAGE_DB_TABLE, null, "day=?",
                    new String[]{"" + todayIntegerDaySinceStartPoint}, null, null, null);

            // Inserts on a day's first write and updates afterwards, so each day keeps one row.
            if (cur.getCount() == 0) {
                writeableD.insert(DBaseHelper.DAILY_USAGE_DB_TABLE, null, values);
            } else {
                writeableD.update(DBaseHelper.DAILY_USAGE_DB_TABLE, values, "day=?",
                        new String[]{"" + todayIntegerDaySinceStartPoint});
            }
            cur.close();
            writeableD.close();
            db.close();
        }

        /**
         * Zeroes today's totals, then copies the stored values from today's row if one exists.
         */
        private void initUsageFromDbForToday() {
            wiFiDbTodayRxBytes = 0;
            wiFiDbTodayTxBytes = 0;
            mobileDbTodayRxBytes = 0;
            mobileDbTodayTxBytes = 0;
            DBaseHelper dbHelper = new DBaseHelper(getApplicationContext(), DBaseHelper.DAILY_USAGE_DB, 1);
            SQLiteDatabase readSQL = dbHelper.getReadableDatabase();
            Calendar cal = Calendar.getInstance();
            int date = Tools.diffBitweenDates(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 1970, 1, 1);
            Cursor c = readSQL.query(DBaseHelper.DAILY_USAGE_DB_TABLE, null, "day=?", new
                    String[]{"" + date}, null, null, null);
            if (c != null && c.moveToFirst()) {
                wiFiDbTodayRxBytes = c.getLong(c.getColumnIndex("wifi_down"));
                wiFiDbTodayTxBytes = c.getLong(c.getColumnIndex("wifi_up"));
                mobileDbTodayRxBytes = c.getLong(c.getColumnIndex("mobile_down"));
                mobileDbTodayTxBytes = c.getLong(c.getColumnIndex("mobile_up"));
            }
            c.close();
            readSQL.close();
            dbHelper.close();
        }

        /**
         * Loads today's stored totals before the loop starts, so the first write adds to them
         * instead of replacing them.
         */
        public void startRefreshing() {
            isRunning = true;
            initUsageFromDbForToday();
            monthDaySecondAgo = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            thread.start();
        }

        public void stopRefreshing() {
            // The thread is not interrupted. It exits at its next loop check, up to about a second
            // later, and then cancels the notification.
            isRunning = false;
        }
    }


}
