/*
 * Calls the boot receiver, ConService's connectivity receiver and ConnectivityReceiver directly,
 * then reads the services they start from Robolectric's queue of started services. Overlay
 * permission is set through ShadowSettings, the network through the shadow ConnectivityManager,
 * and the show-only-when-connected choice through the preferences, so each case can be checked by
 * the services it starts.
 */
package com.valsaro.InternetSpeedManager.bar.Service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valsaro.InternetSpeedManager.bar.utils.ConnectivityReceiver;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundStartsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same connectivity intent is delivered by hand to each receiver under test.
     */
    private final Intent connectivityChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    /**
     * Drains the queue, so each call returns only the services started since the previous call.
     * Names are short class names relative to the app package, e.g. ".bar.Service.CornerService".
     */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getShortClassName());
        }
        return started;
    }

    /**
     * A null active network makes the app see no connection.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void bootStartsConServiceAndTheSpeedNotification() {
        new NewBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> started = startedServices();
        assertTrue(started.contains(".bar.Service.ConService"));
        assertTrue(started.contains(".bar.Service.NotificationListnerService"));

        // With NotificationListnerService.service_status set, a second boot does not start that
        // service again. The static flag is reset in finally so it is false again even when an
        // assertion fails.
        NotificationListnerService.service_status = true;
        try {
            new NewBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            assertFalse(startedServices().contains(".bar.Service.NotificationListnerService"));
        } finally {
            NotificationListnerService.service_status = false;
        }
    }

    @Test
    public void conServiceKeepsAReceiverThatStartsTheOverlay() {
        // Creating ConService registers a ConnectionChangeReceiver. The test finds that receiver
        // among the registered ones and calls it directly.
        ServiceController<ConService> controller = Robolectric.buildService(ConService.class).create();
        // Permission is granted after create, and the receiver then starts the overlay, so the
        // permission is checked when the broadcast arrives.
        ShadowSettings.setCanDrawOverlays(true);
        connectivityReceiver().onReceive(app, connectivityChange);
        assertEquals(List.of(".bar.Service.CornerService"), startedServices());

        // Destroying the service unregisters its receiver.
        controller.destroy();
        assertNull(connectivityReceiver());
    }

    /**
     * Returns the first registered ConService.ConnectionChangeReceiver, or null when none is
     * registered.
     */
    private BroadcastReceiver connectivityReceiver() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ConService.ConnectionChangeReceiver) {
                return wrapper.getBroadcastReceiver();
            }
        }
        return null;
    }

    @Test
    public void connectivityReceiverStartsOverlayByPermissionAndConnection() {
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        receiver.onReceive(app, connectivityChange);
        // By default overlay permission is not granted, and nothing is started.
        assertEquals(List.of(), startedServices());

        ShadowSettings.setCanDrawOverlays(true);
        receiver.onReceive(app, connectivityChange);
        assertEquals(List.of(".bar.Service.CornerService"), startedServices());

        // Offline with the default preference, nothing starts, so by default the overlay is only
        // shown while connected.
        goOffline();
        receiver.onReceive(app, connectivityChange);
        assertEquals(List.of(), startedServices());

        // With "extra.show.only.when.connected" set to false, the overlay service starts even with
        // no network.
        Tools.writeBooleanPreferences(app, "extra.show.only.when.connected", false);
        receiver.onReceive(app, connectivityChange);
        assertEquals(List.of(".bar.Service.CornerService"), startedServices());
    }
}
