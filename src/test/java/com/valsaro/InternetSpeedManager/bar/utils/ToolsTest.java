/*
 * Checks the text formatting helpers in Tools and SpeedometerView, the day counter
 * diffBitweenDates and the preference store kept in a database table. Speed and size values get
 * fewer decimals as they grow and switch to the larger unit past a band edge, and the cases sit on
 * each side of those edges.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

import android.app.Application;
import android.database.DatabaseUtils;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valsaro.InternetSpeedManager.bar.TestData.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void speedFormattingNarrowsDecimalsAndSwitchesToMegaAt1000() {
        // Below 10 a speed keeps two decimals, below 100 one, below 1000 none with the rest cut
        // (512.7 gives 512, 999.9 gives 999); from 1000 it is divided by 1024 with one decimal, so
        // 2048 gives 2.0 in the mega unit.
        assertEquals("9.88", Tools.formatSpeed(9.876f));
        assertEquals("54.3", Tools.formatSpeed(54.32f));
        assertEquals("512", Tools.formatSpeed(512.7f));
        assertEquals("2.0", Tools.formatSpeed(2048f));
        assertEquals("5.00 kb/s", Tools.formatSpeedWithUnit(5f));
        assertEquals("54.3 kb/s", Tools.formatSpeedWithUnit(54.32f));
        assertEquals("999 kb/s", Tools.formatSpeedWithUnit(999.9f));
        assertEquals("2.0 mb/s", Tools.formatSpeedWithUnit(2048f));

        SpeedometerView view = new SpeedometerView(app);
        // Each case lists the input, the number the view must show and the unit letter shown
        // beside it.
        String[][] cases = {{"9.876", "9.88", "K"}, {"54.32", "54.3", "K"}, {"512.7", "512", "K"}, {"2048", "2.0", "M"}};
        for (String[] c : cases) {
            view.setSpeedValue(Float.parseFloat(c[0]));
            assertEquals(c[1], ((TextView) view.findViewById(R.id.overlay_speed_value_text_view)).getText().toString());
            assertEquals(c[2], ((TextView) view.findViewById(R.id.speed_unit_text_view)).getText().toString());
        }
    }

    @Test
    public void sizeFormattingCutsDecimalsByBand() {
        // Megabyte input is cut by band: 5.559 becomes 5.55, 55.59 becomes 55.5 and 500.9 becomes
        // 500, while 1536 becomes 1536/1024 = 1.5 G.
        assertEquals("0 M", Tools.getFormatedUsage(0));
        assertEquals("5.55 M", Tools.getFormatedUsage(5.559f));
        assertEquals("55.5 M", Tools.getFormatedUsage(55.59f));
        assertEquals("500 M", Tools.getFormatedUsage(500.9f));
        assertEquals("1.5 G", Tools.getFormatedUsage(1536f));

        // Byte input here: 1000 MB is past the megabyte band and shows 1000/1024 = 0.9766 as 0.98
        // GB, so this formatter rounds where getFormatedUsage cuts.
        assertEquals("0.00 MB", Tools.getFormatedUsageForSmallStatistics(0));
        assertEquals("5.00 MB", Tools.getFormatedUsageForSmallStatistics(5 * MB));
        assertEquals("50.0 MB", Tools.getFormatedUsageForSmallStatistics(50 * MB));
        assertEquals("500 MB", Tools.getFormatedUsageForSmallStatistics(500 * MB));
        assertEquals("0.98 GB", Tools.getFormatedUsageForSmallStatistics(1000 * MB));
        assertEquals("50.0 GB", Tools.getFormatedUsageForSmallStatistics(50 * 1024 * MB));
        assertEquals("200 GB", Tools.getFormatedUsageForSmallStatistics(200 * 1024 * MB));
    }

    @Test
    public void dayCountBetweenDates() {
        // Signed day count from the second date to the first: 2000 is a leap year, so 28 Feb to 1
        // Mar is 2 days, while 2100 is not, so it is 1.
        assertEquals(0, Tools.diffBitweenDates(1970, 1, 1, 1970, 1, 1));
        assertEquals(10957, Tools.diffBitweenDates(2000, 1, 1, 1970, 1, 1));
        assertEquals(-1, Tools.diffBitweenDates(1969, 12, 31, 1970, 1, 1));
        assertEquals(1, Tools.diffBitweenDates(2024, 1, 1, 2023, 12, 31));
        assertEquals(2, Tools.diffBitweenDates(2000, 3, 1, 2000, 2, 28));
        assertEquals(1, Tools.diffBitweenDates(2100, 3, 1, 2100, 2, 28));
        assertEquals(31, Tools.diffBitweenDates(2026, 4, 1, 2026, 3, 1));
    }

    @Test
    public void preferencesGiveDefaultThenInsertThenUpdateOneRow() {
        assertEquals(50, Tools.getIntPreferences(app, "extra.overlay.position.value", 50));
        assertTrue(Tools.getBooleanPreferences(app, "extra.enable.value", true));

        Tools.writeIntPreferences(app, "extra.overlay.position.value", 20);
        Tools.writeIntPreferences(app, "extra.overlay.position.value", 70);
        Tools.writeBooleanPreferences(app, "extra.enable.value", false);
        assertEquals(70, Tools.getIntPreferences(app, "extra.overlay.position.value", 50));
        assertFalse(Tools.getBooleanPreferences(app, "extra.enable.value", true));
        Tools.writeBooleanPreferences(app, "extra.enable.value", true);
        assertTrue(Tools.getBooleanPreferences(app, "extra.enable.value", false));

        // Two keys were written four times in all, yet the table holds two rows, so a second write
        // updates the key's row instead of adding one.
        DBaseHelper helper = new DBaseHelper(app, DBaseHelper.PREF_DB, 1);
        assertEquals(2, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), DBaseHelper.PREF_DB_TABLE));
        helper.close();
    }
}
