/*
 * Creates CornerService with overlay permission and fixed traffic counters, then finds its
 * SpeedometerView among the shadow window manager's views and its notification under id 82811, and
 * reads their texts. Speed values come from a background thread and reach the views through the
 * main looper, so most checks poll with TestData.waitUntil. Changing the shadow counters between
 * polls makes the difference the next sample measures. tearDown destroys any controller still
 * held, and tests that destroy the service themselves clear the field first.
 */
package com.valsaro.InternetSpeedManager.bar.Service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;
import com.valsaro.InternetSpeedManager.bar.TestData;
import com.valsaro.InternetSpeedManager.bar.utils.SpeedometerView;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static com.valsaro.InternetSpeedManager.bar.TestData.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CornerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CornerService> controller;

    /**
     * Fixed totals give the first sample a known baseline; mobile counters start at zero so that
     * any later mobile bytes come only from what a test adds.
     */
    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private CornerService start() {
        controller = Robolectric.buildService(CornerService.class).create();
        return controller.get();
    }

    /**
     * Returns the first SpeedometerView added to the window manager, or null once it has been
     * removed or if it was never added.
     */
    private SpeedometerView overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof SpeedometerView) {
                return (SpeedometerView) view;
            }
        }
        return null;
    }

    /**
     * Joins the value and the unit with one space, e.g. "5.00 K".
     */
    private String overlayText() {
        SpeedometerView overlay = overlay();
        return ((TextView) overlay.findViewById(R.id.overlay_speed_value_text_view)).getText() + " "
                + ((TextView) overlay.findViewById(R.id.speed_unit_text_view)).getText();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(82811);
    }

    /**
     * Returns null when no notification is posted; otherwise it inflates the notification's
     * RemoteViews content and reads the given text view.
     */
    private String notificationText(int id) {
        Notification notification = notification();
        if (notification == null) {
            return null;
        }
        return ((TextView) notification.contentView.apply(app, null).findViewById(id)).getText().toString();
    }

    @Test
    public void showsSpeedOnOverlayAndNotificationAndStoresTodaysUsage() throws Exception {
        // Today's existing row holds 1 MB of mobile download; this is what the notification shows
        // as "Mobile: 1.00 MB".
        TestData.putUsageRow(app, TestData.today(), 0, 0, MB, 0);
        start();
        // Right after create the overlay shows zero, because no traffic has been added yet.
        assertEquals("0.00 K", overlayText());

        // Received bytes grow by 3072 + 2048 = 5120, shown as 5.00 K and 5.0 KB/s. Of these, 2048
        // are mobile, which leaves 3072 for Wi-Fi.
        ShadowTrafficStats.setTotalRxBytes(10000 + 3072 + 2048);
        ShadowTrafficStats.setMobileRxBytes(2048);
        TestData.waitUntil("the speed on the overlay", 3000, () -> overlayText().equals("5.00 K"));
        TestData.waitUntil("the notification", 3000, () -> "Speed: 5.0 KB/s".equals(notificationText(R.id.notification_app_speed)));
        // No application name is shown, and the notification puts "No Application" in that field.
        assertEquals("No Application", notificationText(R.id.notification_app_name));
        assertEquals("Mobile: 1.00 MB", notificationText(R.id.notification_today_mobile_usage_text_view));
        assertEquals("Wi-Fi: 0.00 MB", notificationText(R.id.notification_today_wifi_usage_text_view));

        // 3072 bytes is about 0.0029 MB and formats as "0.00 MB". The longer timeout waits for
        // today's row to be written, which happens later than the overlay update.
        TestData.waitUntil("today's row", 13000, () -> Tools.getTodayInfo(app).wifiTodayUsage.equals("0.00 MB")
                && todaysColumn("wifi_down") == 3072);
        // The 2048 mobile bytes are added to the 1 MB already stored, so the service adds to
        // today's row and does not overwrite it.
        assertEquals(MB + 2048, todaysColumn("mobile_down"));
        // Sent bytes did not change, so no Wi-Fi upload is stored.
        assertEquals(0, todaysColumn("wifi_up"));
    }

    /**
     * Reads one column of today's row through its own helper and closes the cursor and the helper.
     * It returns -1 when no row exists for today.
     */
    private long todaysColumn(String column) {
        DBaseHelper helper = new DBaseHelper(app, DBaseHelper.DAILY_USAGE_DB, 1);
        Cursor c = helper.getReadableDatabase().query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{column},
                "day=?", new String[]{"" + TestData.today()}, null, null, null);
        long value = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        helper.close();
        return value;
    }

    @Test
    public void stopsItselfWithoutOverlayPermission() {
        // Without overlay permission, create stops the service and adds no view.
        ShadowSettings.setCanDrawOverlays(false);
        CornerService service = start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(overlay());
    }

    @Test
    public void storedPositionAndStyleAreUsed() throws Exception {
        // Position 0 puts the overlay at x = 0. Notification type 1 switches to the layout whose
        // notification_speed_text_view shows the total speed.
        Tools.writeIntPreferences(app, "extra.overlay.position.value", 0);
        Tools.writeIntPreferences(app, "extra.notification.type", 1);
        start();
        assertEquals(0, ((WindowManager.LayoutParams) overlay().getLayoutParams()).x);
        TestData.waitUntil("the total speed notification", 3000,
                () -> "Speed: 0.0 KB/s".equals(notificationText(R.id.notification_speed_text_view)));
    }

    @Test
    public void configChangeMovesOverlayThenDisablingStopsIt() throws Exception {
        CornerService service = start();
        TestData.waitUntil("the notification", 3000, () -> notification() != null);
        int middle = ((WindowManager.LayoutParams) overlay().getLayoutParams()).x;
        // The default position gives an x above zero, which the next step compares against.
        assertTrue(middle > 0);

        // Position 100 gives twice the default x, with 1 pixel allowed for rounding. Idling the
        // main looper runs the service's receiver for the broadcast.
        app.sendBroadcast(new Intent("config.change.intent").putExtra("extra.overlay.position.value", 100));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(2 * middle, ((WindowManager.LayoutParams) overlay().getLayoutParams()).x, 1);

        // Disabling through the same broadcast removes the overlay and stops the service.
        app.sendBroadcast(new Intent("config.change.intent").putExtra("extra.enable.value", false));
        shadowOf(app.getMainLooper()).idle();
        assertNull(overlay());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The shadow only records stopSelf, so destroy is called to run the service's shutdown.
        // The field is cleared so tearDown does not destroy the service twice, and the
        // notification's removal is then polled for.
        controller.destroy();
        controller = null;
        TestData.waitUntil("the notification's removal", 3000, () -> notification() == null);
    }

    @Test
    public void stoppingTheServiceRemovesTheOverlay() {
        start();
        assertNotNull(overlay());
        controller.destroy();
        controller = null;
        assertNull(overlay());
    }

    @Test
    public void connectivityLossStopsItWhenShownOnlyWhileConnected() {
        CornerService service = start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connectivity broadcast while still connected leaves the service running.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Losing the network removes the overlay and stops the service, because by default it is
        // shown only while connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertNull(overlay());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
