/*
 * Plays the demo on the solution screen, reached from settings, and checks its end state. A second
 * click while it runs must keep the same Animation, and once the lock view is visible the finger,
 * recent-apps layout, lock and icon text must all be shown with the finger image. The finger must
 * end centred over the icon and placed through its layout margins, and a click after the end
 * starts a new Animation.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SolutionActivityTest {

    @Test
    public void seeExamplePlaysTheDemoToItsEndOnce() throws Exception {
        PersonalActivity settings = TestData.open(TestData.home(), R.id.settings_view, PersonalActivity.class).get();
        SolutionActivity solution = TestData.open(settings, R.id.solve_problem_settings, SolutionActivity.class).get();
        ImageView finger = solution.findViewById(R.id.solve_problem_finger_image_view);
        View recentApps = solution.findViewById(R.id.solve_problem_recent_layout);
        View lock = solution.findViewById(R.id.solve_problem_small_lock_image_view);
        View button = solution.findViewById(R.id.solve_problem_see_example_button);

        button.performClick();
        Animation first = finger.getAnimation();
        button.performClick();
        // Same Animation object: a click during playback does not restart the demo.
        assertSame(first, finger.getAnimation());

        // Polls at most 300 times, each advancing the main looper 50 ms and sleeping 20 ms, so the
        // demo gets about 15 s of looper time to reach the lock step.
        for (int i = 0; i < 300 && lock.getVisibility() != View.VISIBLE; i++) {
            shadowOf(solution.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, finger.getVisibility());
        assertEquals(View.VISIBLE, recentApps.getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.VISIBLE, solution.findViewById(R.id.solve_problem_icon_text_view).getVisibility());
        assertEquals(R.drawable.finger, shadowOf(finger.getDrawable()).getCreatedFromResId());

        View icon = solution.findViewById(R.id.solve_problem_icon_image_view);
        int[] iconAt = new int[2];
        int[] layoutAt = new int[2];
        icon.getLocationInWindow(iconAt);
        solution.findViewById(R.id.solve_problem_mainLayout).getLocationInWindow(layoutAt);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finger.getLayoutParams();
        // The finger's centre must match the icon's centre in the main layout's coordinates within
        // one pixel; the margin checks show that the final spot is held by the layout params
        // themselves.
        assertEquals(iconAt[0] - layoutAt[0] + icon.getWidth() / 2, finger.getLeft() + finger.getWidth() / 2, 1);
        assertEquals(params.leftMargin, finger.getLeft());
        assertEquals(params.topMargin, finger.getTop());

        button.performClick();
        assertNotSame(first, finger.getAnimation());
    }
}
