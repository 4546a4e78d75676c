/*
 * Builds a list of the last 32 days of stored data usage and shows each day as a date and size
 * row. The constructor does all the reading up front. It walks day numbers from today back 31
 * days, queries the daily usage table once per day, and keeps one entry per day. The type argument
 * picks the mobile or Wi-Fi columns, and the position argument picks download, total or upload.
 * After construction the list does not change; getView only formats entries, turning byte counts
 * into MB or GB text.
 */
package com.valsaro.InternetSpeedManager.bar.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;
import com.valsaro.InternetSpeedManager.bar.utils.Constants;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater; //to inflate xml layout file to view
    List<ItemClass> arrayList = new ArrayList<ItemClass>();
    /**
     * position chooses the column set: 0 reads the download column, 1 the sum of upload and
     * download, 2 the upload column. Any other value leaves every usage at 0.
     */
    int position = 0, type;

    @SuppressLint("WrongConstant")
    public CustomAdapter(Context context, int position, int type) {
        this.context = context;
        this.position = position;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;

        // todayInDays is today's date as the number of days since 1970/1/1

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int todayInDays = Tools.diffBitweenDates(year, month, day, 1970, 1, 1);

        // One handle serves all 32 per-day queries and is closed only after the loop.
        DBaseHelper db = new DBaseHelper(context, DBaseHelper.DAILY_USAGE_DB, 1);
        SQLiteDatabase datab = db.getReadableDatabase();

        //getting previous month Usage
        for (int i = todayInDays; i >= todayInDays - 31; i--) {
            Cursor cursor = datab.query(DBaseHelper.DAILY_USAGE_DB_TABLE, null, "day=?",
                    new String[]{i + ""}, null, null, "day DESC");

            ItemClass itemClass = new ItemClass();

            // A day with no row still gets an entry, dated by the loop counter, so the list has no
            // gaps in its 32 days.
            if (cursor.getCount() == 0) {
                itemClass.setDate(i);
                itemClass.setUsage(0);
            } else if (cursor.moveToLast()) {

                // The day column has no unique constraint, so several rows can share a day; only
                // the row that moveToLast lands on is read. Its day equals i because of the day=?
                // filter.
                itemClass.setDate(cursor.getInt(cursor.getColumnIndex("day")));

                // Only TYPE_MOBILE_USAGE reads the mobile_* columns. Every other type value reads
                // the wifi_* columns.
                if (type == Constants.TYPE_MOBILE_USAGE) {
                    if (position == 0) {
                        itemClass.setUsage(cursor.getLong(cursor.getColumnIndex("mobile_down")));
                    }

                    if (position == 1) {
                        long totalData = cursor.getLong(cursor.getColumnIndex("mobile_up")) +
                                cursor.getLong(cursor.getColumnIndex("mobile_down"));
                        itemClass.setUsage(totalData);
                    }

                    if (position == 2) {
                        itemClass.setUsage(cursor.getLong(cursor.getColumnIndex("mobile_up")));
                    }
                } else {
                    // otherwise Wi-Fi data usage

                    if (position == 0) {
                        itemClass.setUsage(cursor.getLong(cursor.getColumnIndex("wifi_down")));
                    }

                    if (position == 1) {
                        long totalData = cursor.getLong(cursor.getColumnIndex("wifi_up")) +
                                cursor.getLong(cursor.getColumnIndex("wifi_down"));
                        itemClass.setUsage(totalData);
                    }

                    if (position == 2) {
                        itemClass.setUsage(cursor.getLong(cursor.getColumnIndex("wifi_up")));
                    }
                }
            }

            arrayList.add(itemClass);
            // Closing each cursor inside the loop keeps at most one cursor open at a time.
            cursor.close();
        }
        datab.close();
        db.close();

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.custom_usage_listview_item, null);
            holder = new ViewHolder();

            holder.dateTextView = convertView.findViewById(R.id.itemDate);
            holder.dataUsageTextView = convertView.findViewById(R.id.itemUsageSize);

            // Storing the holder on the row lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This position parameter shadows the field of the same name. Here it indexes the item
        // list, not the column choice.
        ItemClass itemClass = arrayList.get(position);

        holder.dateTextView.setText(itemClass.getDate());

        holder.dataUsageTextView.setText(usageToText(itemClass.getUsage()));

        holder.dateTextView.setTextColor(Color.BLACK);
        holder.dataUsageTextView.setTextColor(Color.BLACK);

        return convertView;
    }

    /**
     * Divides by 1024 twice to get MB, and switches to GB above 1023 MB. It then truncates, not
     * rounds: two decimals below 10, one below 100, none below 1024. For example, 5,242,880 bytes
     * gives "5.0 MB", and 3.456 MB gives "3.45 MB". 1,610,612,736 bytes is 1536 MB, so it becomes
     * 1.5 GB and "1.5 GB".
     */
    private String usageToText(double usgae) {
        String usage = "";
        usgae = usgae / 1024.0 / 1024.0;
        if (usgae > 1023) {
            usage = " GB";
            usgae = usgae / 1024.0;
        } else {
            usage = " MB";
        }
        // Zero prints as a plain "0", so an empty day shows "0 MB" rather than "0.0 MB".
        if (usgae == 0) {
            usage = "0" + usage;
        } else if (usgae < 10) {
            usage = ((long) (usgae * 100) / 100.0) + usage;
        } else if (usgae < 100) {
            usage = ((long) (usgae * 10) / 10.0) + usage;
        } else if (usgae < 1024) {
            usage = ((long) usgae) + usage;
        } else {
            usgae = ((long) (usgae / 1024.0)) * 100;
            usage = (usgae / 100.0) + usage;
        }
        return usage;
    }

    private static class ViewHolder {
        TextView dateTextView;
        TextView dataUsageTextView;

    }

    private class ItemClass {
        private long usageSize = 0;
        private int position = 0;
        private String date = "";

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getDate() {
            return date;
        }

        /**
         * Takes a count of days since 1970/1/1 and stores the text that Tools.dateAfterDaysAdd
         * returns for that offset. getDate therefore returns display text, not the number.
         */
        public void setDate(int date) {
            String startDate = "1970/1/1";
            this.date = Tools.dateAfterDaysAdd(startDate, date);
        }

        public void setUsage(long size) {
            this.usageSize = size;
        }

        public long getUsage() {
            return usageSize;
        }
    }

}
