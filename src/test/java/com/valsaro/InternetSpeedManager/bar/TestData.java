package com.valsaro.InternetSpeedManager.bar;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rows for the app's databases, and a wait for what a background thread of the app posts.
 */
public class TestData {

    public static final long MB = 1024 * 1024;

    public static int today() {
        return Tools.getTodayIntegerDaySinceStartPoint();
    }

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
     * Runs the main looper until the condition holds, for up to the given time.
     */
    public static void waitUntil(String what, long timeoutMillis, Supplier<Boolean> condition) throws InterruptedException {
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
