/*
 * Writes usage rows into the daily usage database, builds CustomAdapter for each usage type and
 * column position, and reads the size and date texts from the row views it returns. Rows come
 * newest first, one per day for 32 days, and a day with no row still gets a row.
 */
package com.valsaro.InternetSpeedManager.bar.Adapter;

import android.app.Application;
import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.TestData;
import com.valsaro.InternetSpeedManager.bar.utils.Constants;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valsaro.InternetSpeedManager.bar.TestData.MB;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the row view with no view to reuse and no parent, then reads its usage size text.
     */
    private String usage(CustomAdapter adapter, int row) {
        return ((TextView) adapter.getView(row, null, null).findViewById(R.id.itemUsageSize)).getText().toString();
    }

    @Test
    public void thirtyTwoDaysNewestFirstWithTheChosenColumn() {
        // Each of today's columns gets a different power of two, so down, up and their sum can be
        // told apart: Wi-Fi 1+2, mobile 4+8 MB. The row at today - 32 falls outside the 32 days
        // shown.
        TestData.putUsageRow(app, TestData.today(), MB, 2 * MB, 4 * MB, 8 * MB);
        TestData.putUsageRow(app, TestData.today() - 31, 0, 0, 1536 * MB, 0);
        TestData.putUsageRow(app, TestData.today() - 32, 0, 0, MB, 0);

        // For positions 0, 1 and 2 the strings are download, download plus upload, and upload,
        // e.g. mobile 4, 4 + 8 = 12 and 8 MB.
        String[][] expected = {
                {"4.0 MB", "12.0 MB", "8.0 MB"},
                {"1.0 MB", "3.0 MB", "2.0 MB"}};
        int[] types = {Constants.TYPE_MOBILE_USAGE, Constants.TYPE_WiFi_USAGE};
        for (int t = 0; t < types.length; t++) {
            for (int position = 0; position < 3; position++) {
                assertEquals(expected[t][position], usage(new CustomAdapter(app, position, types[t]), 0));
            }
        }

        CustomAdapter mobile = new CustomAdapter(app, 0, Constants.TYPE_MOBILE_USAGE);
        // Rows run from today (row 0) to today - 31 (row 31).
        assertEquals(32, mobile.getCount());
        // Yesterday has no row in the database and shows as zero.
        assertEquals("0 MB", usage(mobile, 1));
        // 1536 MB on day today - 31 is shown as 1.5 GB.
        assertEquals("1.5 GB", usage(mobile, 31));
        assertEquals(Tools.dateAfterDaysAdd("1970/1/1", TestData.today() - 31),
                ((TextView) mobile.getView(31, null, null).findViewById(R.id.itemDate)).getText().toString());
        // Position 3 gives 0 MB, even though today's mobile columns are not zero.
        assertEquals("0 MB", usage(new CustomAdapter(app, 3, Constants.TYPE_MOBILE_USAGE), 0));
    }
}
