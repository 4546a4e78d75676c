/*
 * Starts the app through its launcher intent with Start.launchHome and checks that the home screen
 * shows today's usage read from the database.
 */
package com.valsaro.InternetSpeedManager.bar;

import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.Start;
import com.valsaro.InternetSpeedManager.bar.Ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valsaro.InternetSpeedManager.bar.TestData.MB;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesHomeWithTodaysUsage() throws Exception {
        // Today's totals add download and upload: mobile 2 MB + 0.5 MB shows as 2.50 MB, Wi-Fi 3
        // MB + 1 MB as 4.00 MB.
        TestData.putUsageRow(RuntimeEnvironment.getApplication(), TestData.today(), 3 * MB, MB, 2 * MB, MB / 2);

        HomeActivity home = Start.launchHome();

        assertEquals("2.50 MB", ((TextView) home.findViewById(R.id.main_fragment_mobile_today_usage_text_view)).getText().toString());
        assertEquals("4.00 MB", ((TextView) home.findViewById(R.id.main_fragment_wifi_today_usage_text_view)).getText().toString());
    }
}
