/*
 * One SQLiteOpenHelper class serves two database files. The constructor maps the file name to an
 * id, and onCreate builds only the table that belongs to that file when the file is first created.
 * Any other name keeps id 0, which equals DAILY_USAGE_DB_ID, so it gets the daily usage table.
 */
package com.valsaro.InternetSpeedManager.bar.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBaseHelper extends SQLiteOpenHelper {

    public static String DAILY_USAGE_DB = "Dailyusage.sqlite";
    public static String DAILY_USAGE_DB_TABLE = "datatable";
    private static int DAILY_USAGE_DB_ID = 0;

    public static String PREF_DB = "Preferences.sqlite";
    public static String PREF_DB_TABLE = "prefTable";
    private static int PREF_DB_ID = 1;

    private int baseID = 0;

    public DBaseHelper(Context context, String name, int version) {
        super(context, name, null, version);

        if (name.equals(DAILY_USAGE_DB)) {
            baseID = DAILY_USAGE_DB_ID;
        } else if (name.equals(PREF_DB)) {
            baseID = PREF_DB_ID;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (baseID == DAILY_USAGE_DB_ID) {
            // Each row holds a day number and four byte counters. day has no key, so the table can
            // hold several rows for one day.
            db.execSQL("create table " + DAILY_USAGE_DB_TABLE + " ("
                    + "day integer, "
                    + "wifi_up integer, "
                    + "wifi_down integer, "
                    + " mobile_up integer, "
                    + "mobile_down integer);");

        } else if (baseID == PREF_DB_ID) {
            db.execSQL("create table " + PREF_DB_TABLE + " ("
                    + "name text primary key, "
                    + "enable integer);");

        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
