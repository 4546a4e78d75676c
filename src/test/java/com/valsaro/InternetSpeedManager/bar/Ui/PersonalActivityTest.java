/*
 * Robolectric checks for the settings screen reached from the home screen: the enable/disable
 * button, the show-only-when-connected switch and the link to the solution screen. Each check
 * clicks a real view and then reads up to three effects: the value stored through Tools
 * preferences, the last broadcast with action config.change.intent, and the service starts or
 * stops recorded by the shadow application. Checks that watch service starts first drain the
 * starts made while the screens open, so the next recorded start belongs to the click.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.Switch;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Service.NotificationListnerService;
import com.valsaro.InternetSpeedManager.bar.TestData;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the newest broadcast and fails unless its action is config.change.intent; it throws
     * if nothing was broadcast yet, so call it only after an action that sends one.
     */
    private Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("config.change.intent", last.getAction());
        return last;
    }

    @Test
    public void disablingFlipsTheButtonBroadcastsAndStopsTheSpeedNotification() throws Exception {
        HomeActivity home = TestData.home();
        // Skips earlier service starts until the one for NotificationListnerService, then builds
        // that service from the same intent so it runs with the extras the app sent; the loop
        // throws if no such start was recorded.
        Intent notificationStart = shadowOf(app).peekNextStartedService();
        while (!NotificationListnerService.class.getName().equals(notificationStart.getComponent().getClassName())) {
            shadowOf(app).getNextStartedService();
            notificationStart = shadowOf(app).peekNextStartedService();
        }
        ServiceController<NotificationListnerService> service =
                Robolectric.buildService(NotificationListnerService.class, notificationStart).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 3000 ms until the service has posted its notification under id nid, so the
        // later null checks prove the click removed it.
        TestData.waitUntil("the speed notification", 3000, () -> shadowOf(nm).getNotification(NotificationListnerService.nid) != null);

        PersonalActivity settings = TestData.open(home, R.id.settings_view, PersonalActivity.class).get();
        Button button = settings.findViewById(R.id.enable_disable_button);
        assertEquals(app.getString(R.string.disable), button.getText().toString());
        assertEquals(R.drawable.disable, shadowOf(button.getBackground()).getCreatedFromResId());

        button.performClick();
        // The default true means a false result can only come from the click writing the
        // preference; the re-enable check below flips the default for the same reason.
        assertFalse(Tools.getBooleanPreferences(app, "extra.enable.value", true));
        assertEquals(app.getString(R.string.enable), button.getText().toString());
        assertEquals(R.drawable.enable, shadowOf(button.getBackground()).getCreatedFromResId());
        assertFalse(lastBroadcast().getBooleanExtra("extra.enable.value", true));
        assertNull(shadowOf(nm).getNotification(NotificationListnerService.nid));
        assertEquals(NotificationListnerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroys the service and waits 1.5 s so any late update from it would have landed; the
        // notification must still be absent afterwards.
        service.destroy();
        Thread.sleep(1500);
        assertNull(shadowOf(nm).getNotification(NotificationListnerService.nid));

        button.performClick();
        assertTrue(Tools.getBooleanPreferences(app, "extra.enable.value", false));
        assertEquals(app.getString(R.string.disable), button.getText().toString());
    }

    @Test
    public void showOnlyWhenConnectedSwitchIsSavedAndBroadcast() {
        PersonalActivity settings = TestData.open(TestData.home(), R.id.settings_view, PersonalActivity.class).get();
        Switch onlyConnected = settings.findViewById(R.id.show_only_on_connected_switch);
        assertTrue(onlyConnected.isChecked());
        // Empties the start queue so the start checked after the click is the only new one.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the home screen and this screen start when they open
        }

        onlyConnected.performClick();
        assertFalse(Tools.getBooleanPreferences(app, "extra.show.only.when.connected", true));
        assertFalse(lastBroadcast().getBooleanExtra("extra.show.only.when.connected", true));
        // Turning the switch off starts CornerService; turning it back on starts no service, as
        // the last assertion checks.
        assertEquals(".bar.Service.CornerService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());

        onlyConnected.performClick();
        assertTrue(Tools.getBooleanPreferences(app, "extra.show.only.when.connected", false));
        assertTrue(lastBroadcast().getBooleanExtra("extra.show.only.when.connected", false));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void solveProblemLinkOpensSolution() {
        PersonalActivity settings = TestData.open(TestData.home(), R.id.settings_view, PersonalActivity.class).get();
        TestData.open(settings, R.id.solve_problem_settings, SolutionActivity.class);
    }
}
