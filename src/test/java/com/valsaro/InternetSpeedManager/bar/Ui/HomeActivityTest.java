/*
 * Builds HomeActivity and checks that it shows today's usage and refreshes it while open, and that
 * its info line changes with overlay permission and opens the permission settings or
 * SolutionActivity. Also checks that its buttons open their screens, and that closing it ends the
 * Timer thread it starts. Permission changes are made through ShadowSettings and picked up by
 * polling.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Set;

import static com.valsaro.InternetSpeedManager.bar.TestData.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysUsageAndRefreshesIt() throws Exception {
        // Wi-Fi 1 MB and mobile 2 MB, shown with two decimals.
        TestData.putUsageRow(app, TestData.today(), MB, 0, 2 * MB, 0);
        HomeActivity home = TestData.home();
        assertEquals("2.00 MB", text(home, R.id.main_fragment_mobile_today_usage_text_view));
        assertEquals("1.00 MB", text(home, R.id.main_fragment_wifi_today_usage_text_view));

        // The database file is deleted and today's row is written anew while the screen is open,
        // and the new value shows within 7 s, so the screen reads again on its own. The expected
        // strings show 20 MB with one decimal, while values such as 2 MB or 0 MB have two.
        app.deleteDatabase("Dailyusage.sqlite");
        TestData.putUsageRow(app, TestData.today(), 20 * MB, 0, 0, 0);
        TestData.waitUntil("the refresh", 7000,
                () -> text(home, R.id.main_fragment_wifi_today_usage_text_view).equals("20.0 MB"));
        assertEquals("0.00 MB", text(home, R.id.main_fragment_mobile_today_usage_text_view));
    }

    @Test
    public void infoLineLeadsToPermissionThenToSolution() throws Exception {
        HomeActivity home = TestData.home();
        TextView info = home.findViewById(R.id.info_text_view);
        // Without overlay permission the line turns red with the request text once the check has
        // run.
        TestData.waitUntil("the permission request", 3000,
                () -> info.getText().toString().equals(app.getString(R.string.app_will_now_work_properly)));
        assertEquals(Color.RED, info.getCurrentTextColor());
        // Tapping the line opens the overlay permission settings for this app's package.
        info.performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // Once permission is granted, the periodic check turns the line orange and hides the alert
        // icon. A tap then opens SolutionActivity.
        ShadowSettings.setCanDrawOverlays(true);
        TestData.waitUntil("the granted line", 4000,
                () -> info.getText().toString().equals(app.getString(R.string.doesnt_app_work_properly)));
        assertEquals(app.getResources().getColor(R.color.orange), info.getCurrentTextColor());
        assertEquals(View.GONE, home.findViewById(R.id.ivAlert).getVisibility());
        TestData.open(home, R.id.info_text_view, SolutionActivity.class);
    }

    @Test
    public void infoLineLeadsToSolutionWhenPermissionWasGrantedBefore() {
        // When permission is granted before create, the line is correct at once, without waiting.
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = TestData.home();
        TextView info = home.findViewById(R.id.info_text_view);
        assertEquals(app.getString(R.string.doesnt_app_work_properly), info.getText().toString());
        assertEquals(app.getResources().getColor(R.color.orange), info.getCurrentTextColor());
        TestData.open(home, R.id.info_text_view, SolutionActivity.class);
    }

    @Test
    public void buttonsOpenTheScreensAndExitFinishes() {
        HomeActivity home = TestData.home();
        TestData.open(home, R.id.settings_view, PersonalActivity.class);
        TestData.open(home, R.id.usage_statistics_button, StatisticsActivity.class);
        TestData.open(home, R.id.app_usage_statistics_button, UsageActivity.class);
        TestData.open(home, R.id.speed_detailed_report, ReportActivity.class);
        // The exit view finishes the home activity.
        home.findViewById(R.id.exit_view).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void closingHomeEndsItsOverlayPermissionCheck() throws Exception {
        // Threads are recorded before the activity is built, so the new thread whose name starts
        // with "Timer", as java.util.Timer names its threads, is the one the activity started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Thread check = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
        // After the full shutdown of the activity, the thread must end within 3 seconds.
        controller.pause().stop().destroy();
        check.join(3000);
        assertFalse(check.isAlive());
    }
}
