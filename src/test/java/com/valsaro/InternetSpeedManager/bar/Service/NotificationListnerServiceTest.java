/*
 * Runs NotificationListnerService with Wi-Fi as the active network and set traffic totals, then
 * reads its notification's title, icon and text, and its TODAY_DATA and MONTH_DATA preference
 * files. The service measures on its data thread, so results are polled with TestData.waitUntil.
 * Also checks that its data thread ends on destroy, that a stored day other than today is
 * archived, and that every speed icon name resolves to a drawable.
 */
package com.valsaro.InternetSpeedManager.bar.Service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valsaro.InternetSpeedManager.bar.TestData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import static com.valsaro.InternetSpeedManager.bar.TestData.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationListnerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<NotificationListnerService> controller;

    @Before
    public void setUp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network whose type name, "WIFI", appears at the end of the
        // notification title.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        // Calling findData here records 1000 and 1000 as NotificationData's last totals. Any later
        // call then returns growth from these values and not the first call's zeros.
        NotificationData.findData();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(NotificationListnerService.nid);
    }

    /**
     * Returns "" when no notification is posted, so the polled checks never call a method on null.
     */
    private String title() {
        Notification notification = notification();
        return notification == null ? "" : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private SharedPreferences todayData() {
        return app.getSharedPreferences(NotificationListnerService.TODAY_DATA, Context.MODE_PRIVATE);
    }

    @Test
    public void showsSpeedAndAddsItToTodaysWifiTotal() throws Exception {
        // onStartCommand runs after create, as when the service is started by an intent.
        controller = Robolectric.buildService(NotificationListnerService.class).create().startCommand(0, 1);
        TestData.waitUntil("the first tick", 3000, () -> title().startsWith("Speed 0 B/s"));

        // 1 MB received plus 0.5 MB sent within one tick gives a title of 1.5 MB/s.
        ShadowTrafficStats.setTotalRxBytes(1000 + (int) MB);
        ShadowTrafficStats.setTotalTxBytes(1000 + (int) MB / 2);
        TestData.waitUntil("the speed", 3000, () -> title().equals("Speed 1.5 MB/s WIFI"));
        // A speed of 1.5 MB/s uses the drawable "m15"; getIdentifier returns 0 when the name has
        // no image.
        int icon = app.getResources().getIdentifier("m15", "drawable", app.getPackageName());
        assertNotEquals(0, icon);
        assertEquals(icon, notification().getSmallIcon().getResId());

        TestData.waitUntil("today's total", 3000, () -> "Wifi: 1.5MB   Mobile: 0MB".equals(
                notification().extras.getString(Notification.EXTRA_TEXT)));
        // Today's Wi-Fi total is stored in bytes: 3 * MB / 2 = 1572864. Mobile stays 0 because the
        // active network is Wi-Fi.
        assertEquals(3 * MB / 2, todayData().getLong("WIFI_DATA", 0));
        assertEquals(0, todayData().getLong("MOBILE_DATA", 0));
    }

    @Test
    public void stoppingTheServiceEndsItsDataThread() throws Exception {
        // The first service's data thread must end once that service is destroyed, even while a
        // second instance of the service is running.
        ServiceController<NotificationListnerService> stopped =
                Robolectric.buildService(NotificationListnerService.class).create().startCommand(0, 1);
        Thread data = stopped.get().dataThread;
        stopped.destroy();
        controller = Robolectric.buildService(NotificationListnerService.class).create().startCommand(0, 1);
        data.join(3000);
        assertFalse(data.isAlive());
    }

    @Test
    public void newDayArchivesYesterdaysTotals() throws Exception {
        // The stored date is not today, so the service moves that day's three totals into
        // MONTH_DATA as a JSON object keyed by the date. It then starts today's totals again from
        // zero.
        todayData().edit().putString("today_date", "Jan 01, 2000").putLong("WIFI_DATA", 7).putLong("MOBILE_DATA", 3)
                .putLong("TOTAL_DATA", 10).commit();
        controller = Robolectric.buildService(NotificationListnerService.class).create().startCommand(0, 1);
        SharedPreferences monthData = app.getSharedPreferences(NotificationListnerService.MONTH_DATA, Context.MODE_PRIVATE);
        TestData.waitUntil("the archive", 3000, () -> monthData.contains("Jan 01, 2000"));

        JSONObject archived = new JSONObject(monthData.getString("Jan 01, 2000", ""));
        assertEquals(7, archived.getLong("WIFI_DATA"));
        assertEquals(3, archived.getLong("MOBILE_DATA"));
        assertEquals(10, archived.getLong("TOTAL_DATA"));
        assertNotEquals("Jan 01, 2000", todayData().getString("today_date", ""));
        assertEquals(0, todayData().getLong("WIFI_DATA", 0));
    }

    @Test
    public void everySpeedIconNameHasAnImage() {
        // Each family and its range of numbers must resolve to a drawable: b0 to b9, k1 to k1023,
        // m10 to m99, mm10 to mm20, and mmm20 alone. The failure message names the missing image.
        String[] families = {"b", "k", "m", "mm", "mmm"};
        int[][] ranges = {{0, 9}, {1, 1023}, {10, 99}, {10, 20}, {20, 20}};
        for (int f = 0; f < families.length; f++) {
            for (int i = ranges[f][0]; i <= ranges[f][1]; i++) {
                assertNotEquals(families[f] + i, 0,
                        app.getResources().getIdentifier(families[f] + i, "drawable", app.getPackageName()));
            }
        }
    }
}
