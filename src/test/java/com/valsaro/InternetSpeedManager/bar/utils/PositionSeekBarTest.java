/*
 * Drives the overlay position seek bar on the home screen with raw touch events. Each touch sets a
 * progress clamped to 0 to 100 and broadcasts it with HomeActivity.CONFIGURATION_CHANGED_INTENT,
 * while the value reaches the preferences only on release.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionSeekBarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void touch(PositionSeekBar bar, int action, float x) {
        // Sends a single-pointer event at x, with y fixed at 5 and no meta state.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    private int lastBroadcastPosition() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(HomeActivity.CONFIGURATION_CHANGED_INTENT, last.getAction());
        return last.getIntExtra(HomeActivity.EXTRA_OVERLAY_POSITION_VALUE, -1);
    }

    @Test
    public void touchSetsClampedPositionSavesOnReleaseAndBroadcastsIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PositionSeekBar bar = home.findViewById(R.id.overlay_position_seek_bar);
        float dp = app.getResources().getDisplayMetrics().density;
        // The track is the bar width less 90 dp and, going by these expectations, starts 40 dp
        // from the left, so a touch at its middle gives 50; the extra half pixel keeps float error
        // from dropping that to 49.
        float track = bar.getWidth() - 90 * dp;

        touch(bar, MotionEvent.ACTION_DOWN, 40 * dp + track / 2 + 0.5f);
        assertEquals(50, bar.getProgress());
        assertEquals(50, lastBroadcastPosition());

        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
        assertEquals(100, bar.getProgress());
        assertEquals(100, lastBroadcastPosition());
        assertEquals(100, Tools.getIntPreferences(app, PositionSeekBar.EXTRA_OVERLAY_POSITION_VALUE, 50));

        // A touch left of the track clamps to 0, and with no release the saved value stays 100.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        assertEquals(0, bar.getProgress());
        assertEquals(100, Tools.getIntPreferences(app, PositionSeekBar.EXTRA_OVERLAY_POSITION_VALUE, 50));
    }
}
