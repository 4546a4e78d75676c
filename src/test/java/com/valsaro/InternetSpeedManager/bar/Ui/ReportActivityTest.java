/*
 * Checks the live speed chart on the report screen, driving the device traffic totals through
 * ShadowTrafficStats. It waits for the chart data to be replaced by a first sample, then raises
 * the totals and waits for the expected speeds, and finally confirms that no sample lands once the
 * screen is paused.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.os.Looper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void chartsTheSpeedEverySecondUntilPaused() throws Exception {
        // Non-zero totals before the screen opens give the first sample a baseline, so the later
        // rise is measured from 1000 bytes.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        ActivityController<ReportActivity> controller =
                TestData.open(TestData.home(), R.id.speed_detailed_report, ReportActivity.class);
        LineChart chart = controller.get().findViewById(R.id.speed_real_time_chart);
        LineData initial = chart.getData();
        assertEquals(2, initial.getDataSets().size());
        assertEquals(16, initial.getXVals().size());
        // The chart starts with two data sets and 16 x labels; a new LineData object marks the
        // first sample.
        TestData.waitUntil("the first sample", 4000, () -> chart.getData() != initial);

        // A rise of 100·1024 received and 50·1024 sent bytes must show as 100 on the download set
        // and 50 on the upload set.
        ShadowTrafficStats.setTotalRxBytes(1000 + 100 * 1024);
        ShadowTrafficStats.setTotalTxBytes(1000 + 50 * 1024);
        TestData.waitUntil("the speed on the chart", 3000,
                () -> chart.getData().getDataSets().get(0).getEntries().get(0).getVal() == 100f);
        LineDataSet upload = chart.getData().getDataSets().get(1);
        assertEquals(50f, upload.getEntries().get(1).getVal(), 0);
        assertEquals(controller.get().getString(R.string.download), chart.getData().getDataSets().get(0).getLabel());

        // The first sleep and idle let any sample already in flight land; the second pair must
        // leave the very same LineData object in place.
        controller.pause();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        LineData paused = chart.getData();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(paused, chart.getData());
    }
}
