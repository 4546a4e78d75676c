/*
 * Static helpers for a data-usage and speed app. They check connectivity and overlay permission,
 * store named integer and boolean settings in a SQLite preference table, turn dates into day
 * numbers counted from the start of 1970, and format byte counts and speeds as short strings. Each
 * database helper creates its own DBaseHelper, runs one query or write, and closes it, so no
 * connection is shared between calls. The day numbers from diffBitweenDates are the keys of the
 * daily usage table, which getTodayInfo and getUsageSinceSettlementDay read to build their totals.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Tools {

    /**
     * Returns false both when there is no active network (null info) and when one exists but is
     * not connected.
     */
    public  static boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();

    }



    public static boolean getBooleanPreferences(Context context, String parameter,boolean defaultValue){
        DBaseHelper dBaseHelper = new DBaseHelper(context, DBaseHelper.PREF_DB,1);
        SQLiteDatabase db = dBaseHelper.getWritableDatabase();

        // Matches rows by the name column. A missing row leaves defaultValue as passed; otherwise
        // the second column (index 1) of the first match decides, and any non-zero number means
        // true.
        Cursor c =  db.query(DBaseHelper.PREF_DB_TABLE, null, "name=?" , new String[] {"" + parameter.toString()}, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                // if in the pref database name exist as true then switch will be on
                int switchstate = (int)c.getLong(1);
                defaultValue = (switchstate != 0);
            }
            c.close();
        }
        c.close();
        dBaseHelper.close();
        return  defaultValue;
    }

    // Always returns 0
    public static int getBooleanPreferences(Context context, String parameter){
        return  0;
    }

    public static int getIntPreferences(Context context, String name, int defaultValue){
        DBaseHelper dBaseHelper = new DBaseHelper(context, DBaseHelper.PREF_DB,1);
        SQLiteDatabase db = dBaseHelper.getReadableDatabase();

        // Uses the same name lookup and column index 1 as getBooleanPreferences, so both readers
        // see what the two write methods store; the long is narrowed to int.
        Cursor c =  db.query(DBaseHelper.PREF_DB_TABLE, null, "name=?" , new String[] {"" + name.toString()}, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                // a stored value replaces the default
                defaultValue = (int)c.getLong(1);
            }
            c.close();
        }
        c.close();
        dBaseHelper.close();
        return  defaultValue;
    }

    public static void writeIntPreferences(Context context, String name,int value){
        DBaseHelper dBaseHelper = new DBaseHelper(context,DBaseHelper.PREF_DB,1);
        SQLiteDatabase db = dBaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);

        cv.put("enable" , value);

        // The query only counts rows with this name. With none, a row is inserted; otherwise every
        // row with that name gets the new enable value, so a call never adds a second row for an
        // existing name.
        Cursor c =  db.query(DBaseHelper.PREF_DB_TABLE, null, "name=?" , new String[] {"" + name}, null, null, null);
        if (c.getCount() == 0) {
            db.insert(DBaseHelper.PREF_DB_TABLE, null, cv);
        }
        else
        {
            db.update(DBaseHelper.PREF_DB_TABLE, cv, "name=?", new String[]{"" + name});
        }
        c.close();
        dBaseHelper.close();
    }

    public static void writeBooleanPreferences(Context context,String perferenceName,boolean state){
        DBaseHelper dBaseHelper = new DBaseHelper(context,DBaseHelper.PREF_DB ,1);
        SQLiteDatabase db = dBaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name" , perferenceName);
        // Booleans share the integer enable column as 1 or 0, so getIntPreferences would read a
        // stored boolean back as 1 or 0.
        if(state)
            cv.put("enable" , 1);
        else
            cv.put("enable" , 0);

        Cursor c =  db.query(DBaseHelper.PREF_DB_TABLE, null, "name=?" , new String[] {"" + perferenceName}, null, null, null);
        if (c.getCount() == 0) {
            db.insert(DBaseHelper.PREF_DB_TABLE, null, cv);
        }
        else
        {
            db.update(DBaseHelper.PREF_DB_TABLE, cv, "name=?", new String[]{"" + perferenceName});
        }
        c.close();
        dBaseHelper.close();
    }


    public static int getTodayIntegerDaySinceStartPoint() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 for the 1 to 12 month that daysCalculator
        // expects; the result is 0 on the first day of 1970 and 1 on the second.
        return Tools.diffBitweenDates(today.get(Calendar.YEAR),today.get(Calendar.MONTH)+1,today.get(Calendar.DAY_OF_MONTH),1970, 1, 1);
    }

    /**
     * Input is in megabytes, and anything above 1023 is divided by 1024 and labelled G. Digits are
     * cut off rather than rounded: 1536 becomes 1.5 and returns "1.5 G", while 5.678 becomes 567 /
     * 100 = 5.67 M.
     */
    public static String getFormatedUsage(float input) {
        String modifier = " M";
        if (input > 1023) {
            modifier = " G";
            input /= 1024;
        }

        if (input == 0)
            return "0" + modifier;

        if (input < 10) // less than 10 => 9.99
            return ((long) (input * 100) / 100f) + modifier;
        if (input < 100) // less than 100 => 99.9
            return ((long) (input * 10) / 10d) + modifier;
        if (input < 1024) // less than 1024 => 1023
            return ((long) input) + modifier;

        // Reached only when the value is still 1024 or more after the division, that is 1048576 M
        // or more; it prints as a double with a trailing .0.
        return ((((long) input) * 100) / 100d) + modifier;
    }

    /**
     * From 1000 up the value is divided by 1024 and no unit is added, so 1536 gives "1.5".
     * String.format follows the default locale, so the decimal separator may be a comma.
     */
    public static String formatSpeed(float speed) {
        if (speed < 10) // less than 10 => 9.99
            return String.format("%.2f", speed);
        if (speed < 100) // less than 100 => 99.9
            return String.format("%.1f", speed);
        if (speed < 1000) // less than 1000 => 999
            return "" + ((int) (speed));
        return String.format("%.1f", speed / 1024);
    }

    /**
     * Uses the same thresholds as formatSpeed but adds the unit: 2048 gives "2.0 mb/s".
     */
    public static String formatSpeedWithUnit(float speed) {
        if (speed < 10) // less than 10 => 9.99
            return String.format("%.2f", speed) + " kb/s";
        if (speed < 100) // less than 100 => 99.9
            return String.format("%.1f", speed) + " kb/s";
        if (speed < 1000) // less than 1000 => 999
            return ((int) (speed))  + " kb/s";
        return String.format("%.1f", speed / 1024) + " mb/s";
    }

    public static String getFormatedUsageForSmallStatistics(long usage) {
        float result;
        // Bytes to megabytes: 5242880 bytes gives 5.0, printed as "5.00 MB".
        result = usage / 1024f / 1024f;

        if (result < 10) // less than 10 MB => 9.99
            return String.format("%.2f MB", result);
        if (result < 100) // less than 100 => 99.9
            return String.format("%.1f MB", result);
        if (result < 1000) // less than 1000 => 999 MB
            return ((int) (result)) + " MB";

        // From 1000 MB the value switches to GB, so 1000 MB shows as "0.98 GB". Values from 10 to
        // under 100 GB get one decimal, and 100 GB or more none.
        result = result / 1024;
        if (result < 10) // less than 10 GB => 9.99
            return String.format("%.2f GB", result);
        if (result >= 100)
            return ((int) result) + " GB";
        else
            return String.format("%.1f GB", result);
    }

    // day number of a date, months counted from March
    private static int daysCalculator(int y, int m, int d) {
        // Shifts the months so March is 0 and January and February are 10 and 11, then counts
        // those two in the previous year, which puts any leap day last. (m*306+5)/10 is the days
        // before the shifted month, for example 306 for January. For the first day of 1970, y
        // becomes 1969 and the total is 718685+492-19+4+306 = 719468.
        m = (m + 9) % 12;
        y = y - m / 10;
        return 365 * y + y / 4 - y / 100 + y / 400 + (m * 306 + 5) / 10
                + (d - 1);
    }

    public static int diffBitweenDates(int y1, int m1, int d1, int y0, int m0,
                                       int d0) {
        // The difference is exact across leap years. For example, (1970,3,1) gives 719527 and
        // (1970,2,28) gives 719526, so the result is 1; swapped arguments give a negative count.
        return daysCalculator(y1, m1, d1) - daysCalculator(y0, m0, d0);
    }

    public static String dateAfterDaysAdd(String DateString, int daysToAdd) {
        // If the string does not match yyyy/MM/dd, the exception is only printed and the calendar
        // keeps the current time, so the days are added to today. Calendar.add carries into the
        // next month, and the output uses the default locale's short month name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(formatter.parse(DateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, daysToAdd);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");

        return sdf.format(c.getTime());
    }

    public static TodayInfo getTodayInfo(Context context){
        TodayInfo todayInfo = new TodayInfo();
        DBaseHelper dBaseHelper = new DBaseHelper(context,DBaseHelper.DAILY_USAGE_DB,1);
        SQLiteDatabase db = null;
        long mobileTodayUsage = 0,wifiTodayUsage=0,mobileDown =0,mobileUp=0,wifiUp=0,wifiDown= 0;
        try{
             db = dBaseHelper.getReadableDatabase();

            Calendar today = Calendar.getInstance();
            int todayIntegerValue = Tools.diffBitweenDates(today.get(Calendar.YEAR),today.get(Calendar.MONTH)+1,today.get(Calendar.DAY_OF_MONTH),1970, 1, 1);

            // The day column holds diffBitweenDates numbers, and only the first matching row is
            // read. Without a row both totals stay 0 and read "0.00 MB".
            Cursor c =  db.query(DBaseHelper.DAILY_USAGE_DB_TABLE,null, "day=?", new String[] {todayIntegerValue + ""}, null, null, null);
            if (c.moveToFirst()) {
                mobileUp = c.getLong(c.getColumnIndex("mobile_up"));
                mobileDown = c.getLong(c.getColumnIndex("mobile_down"));
                wifiUp = c.getLong(c.getColumnIndex("wifi_up"));
                wifiDown = c.getLong(c.getColumnIndex("wifi_down"));
                mobileTodayUsage = mobileUp + mobileDown;
                wifiTodayUsage = wifiUp+wifiDown;
            }
            todayInfo.mobileTodayUsage = getFormatedUsageForSmallStatistics(mobileTodayUsage);
            todayInfo.wifiTodayUsage = getFormatedUsageForSmallStatistics(wifiTodayUsage);
            c.close();
            dBaseHelper.close();
            db.close();
            return todayInfo;
        }catch (Exception ex){
            return null;
        }

    }


    public static boolean checkDrawOverlayPermission(Context context){
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return false;
            }else{
                return true;
            }
        }
        return true;
    }

    public static long getUsageSinceSettlementDay(int type,Context context){
        Calendar day = Calendar.getInstance();
        int currentDayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        // With the settlement day fixed at 1, DaysAmount is the day of the month minus 1, for
        // example 14 on the 15th, so the range runs from the first of the month through today.
        int SettlementDay = 1;

        int DaysAmount;
        if(SettlementDay<=currentDayOfMonth) {
            DaysAmount = currentDayOfMonth - SettlementDay;
        }else{
            Calendar lastMonthEnding = Calendar.getInstance();
            // Day 0 is the last day of the previous month.
            lastMonthEnding.set(Calendar.DAY_OF_MONTH,0);
            // Adds today's day of month to the days left in the previous month after the
            // settlement day. With settlement day 25, a 30-day previous month and today the 10th,
            // this gives 10 + 5 = 15.
            DaysAmount = currentDayOfMonth+(lastMonthEnding.get(Calendar.DAY_OF_MONTH)-SettlementDay);
        }

        DBaseHelper dBaseHelper = new DBaseHelper(context,DBaseHelper.DAILY_USAGE_DB,1);
        SQLiteDatabase db = dBaseHelper.getWritableDatabase();
        int todayInteger = Tools.diffBitweenDates(day.get(Calendar.YEAR),day.get(Calendar.MONTH)+1,day.get(Calendar.DAY_OF_MONTH),1970, 1, 1);
        Cursor c;
        // TYPE_MOBILE_USAGE selects the mobile columns, anything else the wifi columns
        if(type == Constants.TYPE_MOBILE_USAGE)
            c = db.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(mobile_down) as mobile_down","sum(mobile_up) as mobile_up"}, "day>=? and day<=?", new String[]{(todayInteger-DaysAmount)+"",  todayInteger + ""},null, null, "day DESC");
        else
           c = db.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(wifi_down) as wifi_down","sum(wifi_up) as wifi_up"}, "day>=? and day<=?", new String[]{(todayInteger-DaysAmount)+"",  todayInteger + ""},null, null, "day DESC");
        // The aggregate query returns one row holding the download and upload sums. The loop adds
        // every returned column, so the result is down plus up for the chosen network; the log
        // line only prints the sums.
        long daysTotal=0;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String[] columns = c.getColumnNames();
                    String ss = "";
                    for (String column : columns) {
                        ss += column + " = " + c.getLong(c.getColumnIndex(column)) + "; ";
                        daysTotal +=  c.getLong(c.getColumnIndex(column));
                    }
                    Log.d("dbh", ss + " nu");
                } while (c.moveToNext());
            }
            c.close();
        }
        dBaseHelper.close();
        return daysTotal;
    }
}
