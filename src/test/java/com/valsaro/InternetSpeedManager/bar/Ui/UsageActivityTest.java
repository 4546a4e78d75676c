/*
 * Checks that the per-app usage screen, opened from the home screen, hides its app list and shows
 * its error view when the per-uid counter directory cannot be listed.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.view.View;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UsageActivityTest {

    @Test
    public void withoutPerAppCountersTheListHidesAndTheErrorShows() {
        // File.list returns null when the path is missing or is not a directory, so the screen
        // must take its error path.
        assertNull(new File("/proc/uid_stat").list());
        UsageActivity usage = TestData.open(TestData.home(), R.id.app_usage_statistics_button, UsageActivity.class).get();
        assertEquals(View.GONE, usage.findViewById(R.id.apps_list_view).getVisibility());
        assertEquals(View.VISIBLE, usage.findViewById(R.id.tvError).getVisibility());
    }
}
