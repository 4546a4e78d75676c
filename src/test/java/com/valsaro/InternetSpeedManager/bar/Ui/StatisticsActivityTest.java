/*
 * Checks the usage statistics screen opened from the home screen: the per-day list and bar chart
 * for each usage type, the settlement-day dialog, the running total since the settlement day and
 * the chart value rounding. Rows are written with TestData.putUsageRow for a day number counted
 * from 1970/1/1. The list and chart fill in asynchronously, so each load is awaited through
 * waitForList before any view is read. Small helpers read text from list rows, dialog rows and
 * plain text views, and summary builds the expected settlement-day line.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.MyApplication;
import com.valsaro.InternetSpeedManager.bar.TestData;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.valsaro.InternetSpeedManager.bar.TestData.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the screen and waits for its first list and chart, so each check starts from a loaded
     * screen.
     */
    private StatisticsActivity open() throws Exception {
        StatisticsActivity statistics = TestData.open(TestData.home(), R.id.usage_statistics_button, StatisticsActivity.class).get();
        waitForList(statistics, null);
        return statistics;
    }

    /**
     * Waits up to 5 s until the list holds an adapter other than old and the chart has data, then
     * returns the new adapter; pass null for the first load and the previous adapter after a type
     * switch, or the old adapter would satisfy the wait at once.
     */
    private ListAdapter waitForList(StatisticsActivity statistics, ListAdapter old) throws Exception {
        ListView list = statistics.findViewById(R.id.usage_list_view);
        BarChart chart = statistics.findViewById(R.id.usage_bar_chart);
        TestData.waitUntil("the usage list and chart", 5000, () -> list.getAdapter() != old && chart.getData() != null);
        return list.getAdapter();
    }

    private String rowText(ListAdapter adapter, int position, int id) {
        // Builds the row with no recycled view and no parent, so it shows the adapter's current
        // data.
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    private String text(StatisticsActivity statistics, int id) {
        return ((TextView) statistics.findViewById(id)).getText().toString();
    }

    private String summary(int settlementDay, String usage) {
        // The month name is the current month in the default locale, and the two spaces after the
        // colon must match the screen text exactly.
        return "Usage since " + settlementDay + " " + new SimpleDateFormat("MMMM").format(Calendar.getInstance().getTime()) + ":  " + usage;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void listsChartsAndSumsDaysPerUsageType() throws Exception {
        // Today's row holds 5 MB and 0 in the first two columns and 2 MB and 1 MB in the last two;
        // the wifi view later shows 5.0 MB and the mobile view 3.0 MB, so each view sums one pair.
        // The row 40 days back lies outside the 32 shown days and adds nothing.
        TestData.putUsageRow(app, TestData.today(), 5 * MB, 0, 2 * MB, MB);
        TestData.putUsageRow(app, TestData.today() - 40, 0, 0, 100 * MB, 0);
        StatisticsActivity statistics = open();
        ListView listView = statistics.findViewById(R.id.usage_list_view);
        ViewGroup banner = statistics.findViewById(R.id.native_banner_ad_container);
        assertTrue(MyApplication.isNetworkAvailable());
        // Waits until the banner has a child and the list has no pending layout request, so the
        // height read next is final.
        TestData.waitUntil("the banner", 3000, () -> banner.getChildCount() > 0 && !listView.isLayoutRequested());
        assertTrue(listView.getHeight() > 0);
        ListAdapter list = listView.getAdapter();

        assertEquals(app.getString(R.string.mobile_usage), text(statistics, R.id.usage_type_text_view));
        // 32 days are shown: the list puts today in row 0, while the chart puts it last at index
        // 31 with value 3, and the oldest day at index 0 is empty.
        assertEquals(32, list.getCount());
        assertEquals(Tools.dateAfterDaysAdd("1970/1/1", TestData.today()), rowText(list, 0, R.id.itemDate));
        assertEquals("3.0 MB", rowText(list, 0, R.id.itemUsageSize));
        assertEquals("0 MB", rowText(list, 1, R.id.itemUsageSize));
        // With settlement day 1 the summary holds today's 3 MB, written with two decimals.
        assertEquals(summary(1, "3.00 MB"), text(statistics, R.id.usage_since_settlement_day_text_view));

        BarChart chart = statistics.findViewById(R.id.usage_bar_chart);
        BarDataSet bars = chart.getData().getDataSets().get(0);
        assertEquals(32, chart.getData().getXVals().size());
        assertEquals(32, bars.getEntries().size());
        assertEquals(3f, bars.getEntries().get(31).getVal(), 0);
        assertEquals(31f, bars.getEntries().get(31).getXIndex(), 0);
        assertEquals(0f, bars.getEntries().get(0).getVal(), 0);

        // The right arrow switches to wifi and the left one back to mobile; each switch reloads
        // the list, so the previous adapter is passed to wait for the new one.
        statistics.findViewById(R.id.usage_type_change_right).performClick();
        list = waitForList(statistics, list);
        assertEquals(app.getString(R.string.wifi_usage), text(statistics, R.id.usage_type_text_view));
        assertEquals("5.0 MB", rowText(list, 0, R.id.itemUsageSize));
        assertEquals(summary(1, "5.00 MB"), text(statistics, R.id.usage_since_settlement_day_text_view));

        statistics.findViewById(R.id.usage_type_change_left).performClick();
        list = waitForList(statistics, list);
        assertEquals(app.getString(R.string.mobile_usage), text(statistics, R.id.usage_type_text_view));
        assertEquals("3.0 MB", rowText(list, 0, R.id.itemUsageSize));
    }

    @Test
    public void settlementDayDialogSavesTheChosenDay() throws Exception {
        // Day 5 is stored before opening, so its radio at index 4 must start checked.
        Tools.writeIntPreferences(app, "extra.settlement.day", 5);
        StatisticsActivity statistics = open();

        statistics.findViewById(R.id.change_settlement_day_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout rows = dialog.findViewById(R.id.settlement_days_layout);
        assertEquals(31, rows.getChildCount());
        // The suffix gives st and nd for the first days but th for day 31.
        assertEquals("1st day of every month", rowText(rows, 0));
        assertEquals("2nd day of every month", rowText(rows, 1));
        assertEquals("31th day of every month", rowText(rows, 30));
        assertTrue(radio(rows, 4).isChecked());
        assertFalse(radio(rows, 0).isChecked());

        // Choosing today's day of month makes the summary cover only today, which has no usage
        // here, giving 0.00 MB.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        radio(rows, day - 1).performClick();
        assertEquals(day, Tools.getIntPreferences(app, "extra.settlement.day", 1));
        assertFalse(dialog.isShowing());
        assertEquals(summary(day, "0.00 MB"), text(statistics, R.id.usage_since_settlement_day_text_view));

        statistics.findViewById(R.id.change_settlement_day_layout).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(radio(dialog.findViewById(R.id.settlement_days_layout), day - 1).isChecked());
        // Cancel closes the dialog and keeps the saved day.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(day, Tools.getIntPreferences(app, "extra.settlement.day", 1));
    }

    private String rowText(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.settlement_day_item_text_view)).getText().toString();
    }

    private RadioButton radio(View rows, int i) {
        // The RadioButton in row i has the id i + 1, its day of month, so index 4 finds id 5.
        return (RadioButton) ((LinearLayout) rows).getChildAt(i).findViewById(i + 1);
    }

    @Test
    public void usageSinceSettlementDayStartsOnItsLastOccurrence() throws Exception {
        // The day back days ago gets 2^back bytes in the third column, so the sum over days 0 to n
        // is 2^(n+1) − 1 and each start day gives a distinct total; 40 such days still fit in a
        // long.
        for (int back = 0; back < 40; back++) {
            TestData.putUsageRow(app, TestData.today() - back, 0, 0, 1L << back, 0);
        }
        StatisticsActivity statistics = open();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Checks day 1, today and tomorrow's day; a day after today starts in the previous month.
        // When today is the 31st, the third case is the same as today.
        for (int settlementDay : new int[]{1, today, Math.min(today + 1, 31)}) {
            Tools.writeIntPreferences(app, "extra.settlement.day", settlementDay);
            Calendar start = Calendar.getInstance();
            if (settlementDay > today) {
                start.add(Calendar.MONTH, -1);
            }
            start.set(Calendar.DAY_OF_MONTH, settlementDay);
            // daysBack counts the days from the start date to today: with today the 10th and
            // settlement day 1 it is 9, so the expected total is 2^10 − 1 = 1023; with settlement
            // day equal to today it is 0 and the total is 1.
            int daysBack = TestData.today() - Tools.diffBitweenDates(start.get(Calendar.YEAR),
                    start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH), 1970, 1, 1);
            assertEquals("settlement day " + settlementDay, (1L << (daysBack + 1)) - 1, statistics.getUsageSinceSettlementDay(1));
        }
        // Through Tools the same rows must give 2^today − 1, the total from the first of the
        // month.
        assertEquals((1L << today) - 1, Tools.getUsageSinceSettlementDay(546, app));
    }

    @Test
    public void chartValuesKeepFewerDecimalsAsTheyGrow() throws Exception {
        StatisticsActivity statistics = open();
        // The expectations match dividing by 1024·1024 and cutting rather than rounding: 10485
        // gives 0.009999 and stays 0, 10486 gives 0.0100002 and shows 0.01, 1234567 gives 1.1773
        // and shows 1.17, while 7.34 and above keep one decimal.
        assertEquals(0f, statistics.dataFormat(10485), 0);
        assertEquals(0.01f, statistics.dataFormat(10486), 0);
        assertEquals(1.17f, statistics.dataFormat(1234567), 0);
        assertEquals(7.3f, statistics.dataFormat(7 * MB + 360000), 0);
        assertEquals(150.5f, statistics.dataFormat(150 * MB + MB / 2), 0);
    }
}
