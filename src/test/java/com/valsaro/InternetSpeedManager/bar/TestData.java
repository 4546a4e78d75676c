/*
 * Helpers shared by the tests: they write rows into the daily usage database through DBaseHelper,
 * build HomeActivity, follow a click to the activity it starts, and wait for a condition by
 * running the main looper. The app's background threads post their results to the main looper, and
 * those posts only run when a test idles it, which is what waitUntil does between polls.
 */
package com.valsaro.InternetSpeedManager.bar;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;
import com.valsaro.InternetSpeedManager.bar.Ui.HomeActivity;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rows for the app's databases, and a wait for what a background thread of the app posts.
 */
public class TestData {

    /**
     * 1048576 bytes. It is a long, so products such as 1536 * MB are computed in long arithmetic.
     */
    public static final long MB = 1024 * 1024;

    /**
     * The same day number the app stores in the "day" column, from Tools.
     */
    public static int today() {
        return Tools.getTodayIntegerDaySinceStartPoint();
    }

    /**
     * Inserts one row of byte counts for the given day. Each call opens its own helper and closes
     * it after the insert.
     */
    public static void putUsageRow(Context context, int day, long wifiDown, long wifiUp, long mobileDown, long mobileUp) {
        DBaseHelper helper = new DBaseHelper(context, DBaseHelper.DAILY_USAGE_DB, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("day", day);
        values.put("wifi_down", wifiDown);
        values.put("wifi_up", wifiUp);
        values.put("mobile_down", mobileDown);
        values.put("mobile_up", mobileUp);
        db.insert(DBaseHelper.DAILY_USAGE_DB_TABLE, null, values);
        helper.close();
    }

    /**
     * Taps the view, as a person would, and opens the activity that the tap starts.
     */
    public static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        // The click's started intent must name the expected class before that activity is built
        // from it. setup runs create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    public static HomeActivity home() {
        // Builds and shows the home screen directly, without the launcher.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for up to the given time.
     */
    public static void waitUntil(String what, long timeoutMillis, Supplier<Boolean> condition) throws InterruptedException {
        // Idles the main looper before each check so that posted work has run, and polls every 20
        // ms. Time spent idling and checking is not counted, so the real wait can be longer than
        // the limit. When the limit runs out it fails, naming the condition.
        for (long waited = 0; waited < timeoutMillis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.get()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
