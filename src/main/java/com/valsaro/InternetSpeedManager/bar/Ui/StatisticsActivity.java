/*
 * Shows daily data usage for the last 32 days, either mobile or Wi-Fi, as a bar chart and a list,
 * together with the total since a monthly settlement day, and shows native banner and interstitial
 * ads. showUsage starts a worker thread that builds a CustomAdapter and hands it to the
 * main-thread handler as message 1, tagged with the type. The same thread then fills the chart
 * from the daily usage database through installChart and getData. The type field is shared state:
 * the arrow buttons flip it in refreshUsageLayout before showUsage reloads, and the handler,
 * getData and getUsageSinceSettlementDay all read it. The settlement day is kept in preferences
 * under "extra.settlement.day", defaulting to 1; the dialog writes it and refreshUsageLayout reads
 * it back.
 */
package com.valsaro.InternetSpeedManager.bar.Ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.Adapter.CustomAdapter;
import com.valsaro.InternetSpeedManager.bar.Db.DBaseHelper;
import com.valsaro.InternetSpeedManager.bar.MyApplication;
import com.valsaro.InternetSpeedManager.bar.utils.Constants;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsActivity extends Activity implements View.OnClickListener{
    private SharedPreferences mSharedPreferences;
    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity,
     * the main thread; MessageCallback therefore runs there.
     */
    Handler handler = new Handler(new MessageCallback());
    /**
     * Screen width in pixels, which installChart divides by the width of one value label.
     */
    private int dWidth;
    private CustomAdapter mAdapter;
    private BarChart mBarChart;
    private ListView mUsageListView;
    /**
     * type is the usage kind shown, mobile or Wi-Fi; position picks what getData plots: 0
     * download, 1 download plus upload, 2 upload.
     */
    private int type, position = 1;
    /**
     * Kept as a field so the cancel and checked listeners can dismiss the dialog; null until the
     * dialog is first shown.
     */
    private AlertDialog alertDialog = null;
    private LinearLayout adviewbanner;
    private NativeBannerAd bannerAd;
    private NativeAdLayout adLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usage_statistics_activity);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.exit_view).setOnClickListener(this);
        findViewById(R.id.usage_type_change_left).setOnClickListener(this);
        findViewById(R.id.usage_type_change_right).setOnClickListener(this);
        findViewById(R.id.change_settlement_day_layout).setOnClickListener(this);
        // Starts on mobile usage; refreshUsageLayout(false) below keeps this type and only fills
        // the labels.
        type = Constants.TYPE_MOBILE_USAGE;

        dWidth = getWindowManager().getDefaultDisplay().getWidth();
        mUsageListView = findViewById(R.id.usage_list_view);
        mUsageListView.setDivider(null);
        mBarChart = findViewById(R.id.usage_bar_chart);
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setDescription(new Description());
        mBarChart.setPinchZoom(false);

        // The list stays empty until the adapter arrives through the handler.
        showUsage(type);
        refreshUsageLayout(false);

        if (MyApplication.isNetworkAvailable()){

            try {
                // The interstitial belongs to SplashActivity and is shown only once it has loaded;
                // any exception is printed so the screen still opens.
                if (SplashActivity.fbInterstitialAd != null) {
                    if (SplashActivity.fbInterstitialAd.isAdLoaded()) {
                        SplashActivity.fbInterstitialAd.show();
                    }

                }
            } catch (Exception ae) {
                ae.printStackTrace();
            }

            showBanner();
        }

    }

    public void showUsage(final int type){
        // Runs off the main thread because both the adapter and getData read the database; the
        // list message is sent before the chart is built.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CustomAdapter adapter = new CustomAdapter(StatisticsActivity.this,position,type);
                // arg1 carries the type the adapter was built for, which MessageCallback compares
                // with the current type.
                handler.obtainMessage(1, type, 0, adapter).sendToTarget();
                installChart(position);
            }
        }).start();
    }
    private void installChart(int position){
        getData(position);
        // The animation has to start on the main thread, so it is posted after getData has set the
        // data.
        runOnUiThread(new ChartAnimateRunnable());
        // One value label per 6 dp of width: a 1080 px screen at density 3 gives px = 18, 6 * 18 =
        // 108, and 1080 / 108 = 10; with more bars in view than that, the chart draws no values.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mBarChart.setMaxVisibleValueCount((int)(dWidth / (6 * px)));
    }

    class ChartAnimateRunnable implements Runnable {
        @Override
        public void run() {
            mBarChart.animateY(1500);
        }

    }

     /**
      * Message 1 means the adapter built on the worker thread is ready; it is set only if it was
      * built for the type now shown, as overlapping loads can finish in any order. Returning true
      * consumes every message, so none reach Handler.handleMessage.
      */
     class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1 && msg.arg1 == type){
                mAdapter = (CustomAdapter) msg.obj;
                mUsageListView.setAdapter(mAdapter);
            }
            return true;
        }
    }


    /**
     * Builds one bar and one x label for each day from _day - 31 through _day, querying the daily
     * table one day at a time; runs on the worker thread started by showUsage.
     */
    private  void getData(int position){
        Log.d("dim",position+"");
        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        DBaseHelper dBaseHelper = new DBaseHelper(getApplicationContext(), DBaseHelper.DAILY_USAGE_DB, 1);
        SQLiteDatabase sqLiteDatabase = dBaseHelper.getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        // _day is today counted from 1970-01-01 by Tools.diffBitweenDates, the numbering the day
        // column is queried with; Calendar.MONTH is zero-based, hence the + 1.
        int _day = Tools.diffBitweenDates(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.DAY_OF_MONTH), 1970, 1, 1);
        // Going back 31 days and including today gives 32 bars; if _day is 19000 the loop visits
        // 18969 through 19000.
        int dayDate = _day - 31;
        // The x index; it advances once per day, with or without a row, so it stays aligned with
        // xVals.
        int time = 0;
        while (dayDate <= _day) {
            Cursor cursor = sqLiteDatabase.query(DBaseHelper.DAILY_USAGE_DB_TABLE, null, "day=?", new String[]{"" + dayDate}, null, null, "day DESC");
            // A day with no row still gets its date label and a zero bar.
            if (cursor.getCount() == 0) {
                xVals.add(Tools.dateAfterDaysAdd("1970/1/1", dayDate));
                yVals.add(new BarEntry(0, time++));
            } else {
                // Only one row per day is plotted, the last one the cursor returns.
                if (cursor.moveToLast()) {
                    int column_day = cursor.getColumnIndex("day");
                    int column_mobile_down = cursor.getColumnIndex("mobile_down");
                    int column_mobile_up = cursor.getColumnIndex("mobile_up");
                    int column_wifi_down = cursor.getColumnIndex("wifi_down");
                    int column_wifi_up = cursor.getColumnIndex("wifi_up");

                    xVals.add(Tools.dateAfterDaysAdd("1970/1/1", cursor.getInt(column_day)));
                    // The type field, not a parameter, selects the columns, so the chart follows
                    // whichever type is current when this runs.
                    if (type == Constants.TYPE_MOBILE_USAGE) {
                        // Any position other than 0, 1 or 2 adds no entry, but the label and the
                        // index still advance.
                        if (position == 0) {
                            yVals.add(new BarEntry(dataFormat(cursor.getLong(column_mobile_down)), time));
                        }
                        if (position == 1) {
                            yVals.add(new BarEntry(dataFormat(cursor.getLong(column_mobile_up) + cursor.getLong(column_mobile_down)), time));
                        }
                        if (position == 2) {
                            yVals.add(new BarEntry(dataFormat(cursor.getLong(column_mobile_up)), time));
                        }
                    } else {
                        if (position == 0) {
                            yVals.add(new BarEntry(dataFormat(cursor.getLong(column_wifi_down)), time));
                        }
                        if (position == 1) {
                            yVals.add(new BarEntry(dataFormat(cursor.getLong(column_wifi_down) + cursor.getLong(column_wifi_up)), time));
                        }
                        if (position == 2) {
                            yVals.add(new BarEntry(dataFormat(cursor.getLong(column_wifi_up)), time));
                        }
                    }
                    // Advanced outside the position checks, so each day that has a row moves the
                    // index by exactly one.
                    time++;
                }
            }
            cursor.close();
            dayDate++;
        }
        dBaseHelper.close();

        BarDataSet mBarDataSet = new BarDataSet(yVals, "");
        int txtColor=getResources().getColor(R.color.colorPrimary);
        mBarDataSet.setColor(txtColor);
        ArrayList<BarDataSet> bBarDataSets = new ArrayList<>();
        bBarDataSets.add(mBarDataSet);
        // The chart takes the labels and the single data set together; the animation posted by
        // installChart then redraws it.
        mBarChart.setData(new BarData(xVals, bBarDataSets));
    }

    /**
     * Values below 10485.76 bytes (0.01 MiB) show as 0. Below 5 MiB the result is cut, not
     * rounded, to two decimals, and below 100 MiB to one. For example, 1,234,567 bytes is 1.1773
     * MiB, which becomes 117 / 100 = 1.17.
     */
    public float dataFormat(long number) {
        double data;
        if (number < 10485.76)
            return 0;
        if (number < 5 * 1024 * 1024L) {
            data = (number / (1024 * 1024.0));
            return (long) (data * 100) / 100.0F;
        } else if (number < 100 * 1024 * 1024L) {
            data = (number / (1024 * 1024.0));
            return (long) (data * 10) / 10.0F;
        } else
            return (number / (float) 1024) / 1024;
    }

    @Override
    public void onClick(View v) {
        // With only two types, the left and right arrows both flip between mobile and Wi-Fi.
        switch (v.getId()){
            case R.id.exit_view:
                finish();
                break;
            case R.id.usage_type_change_right:
            case R.id.usage_type_change_left:
                // The type is flipped first, so showUsage receives the new type and tags its
                // message with it.
                refreshUsageLayout(true);
                showUsage(type);
                break;
            case R.id.change_settlement_day_layout:
                showSettlementDayDialog();
                break;
        }
    }

    /**
     * With iftype true the type flips to the other kind; with false it stays and only the labels
     * are refreshed.
     */
    void refreshUsageLayout(boolean iftype){
        // Branches on the type held before any flip. In both branches the settlement text ends as
        // the date from getLastSettlementDayDate plus the download and upload total (argument 1)
        // for the current type.
        if(type == Constants.TYPE_MOBILE_USAGE){
            if(iftype){
                type = Constants.TYPE_WiFi_USAGE;
                ((TextView)findViewById(R.id.usage_type_text_view)).setText(getResources().getString(R.string.wifi_usage));
            }else
                ((TextView)findViewById(R.id.usage_type_text_view)).setText(getResources().getString(R.string.mobile_usage));
            ((TextView)findViewById(R.id.usage_since_settlement_day_text_view)).setText(Tools.getFormatedUsageForSmallStatistics(Tools.getUsageSinceSettlementDay(Constants.TYPE_WiFi_USAGE,this)));
            ((TextView)findViewById(R.id.usage_since_settlement_day_text_view)).setText(getResources().getString(R.string.usage_since)+" "+getLastSettlementDayDate() + ":  "+getFormatedUsage(getUsageSinceSettlementDay(1)));
        }else{
            if(iftype){
                type = Constants.TYPE_MOBILE_USAGE;
                ((TextView)findViewById(R.id.usage_type_text_view)).setText(getResources().getString(R.string.mobile_usage));
            }else
                ((TextView)findViewById(R.id.usage_type_text_view)).setText(getResources().getString(R.string.wifi_usage));
            ((TextView)findViewById(R.id.usage_since_settlement_day_text_view)).setText(Tools.getFormatedUsageForSmallStatistics(Tools.getUsageSinceSettlementDay(Constants.TYPE_MOBILE_USAGE,this)));
            ((TextView)findViewById(R.id.usage_since_settlement_day_text_view)).setText(getResources().getString(R.string.usage_since)+" " +getLastSettlementDayDate() +":  "+getFormatedUsage(getUsageSinceSettlementDay(1)));
        }
    }

    /**
     * Sums usage for the type field since the last settlement day. The parameter shadows that
     * field and picks the direction: 0 download, 1 both, 2 upload. Any other value runs no query
     * and returns 0.
     */
    public long getUsageSinceSettlementDay(int type){
        int day_count = 0, settlementDay = Tools.getIntPreferences(this, "extra.settlement.day", 1);
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // Settlement day already reached this month: day 5 and today the 12th give day_count 7,
        // covering the 5th through the 12th.
        if (settlementDay <= today) {
            day_count = today - settlementDay;
        } else {
            // The period began last month: day 25, today the 3rd and a 31-day previous month give
            // (31 - 25) + 3 = 9, so the range starts on the 25th.
            int last_month_total_day_num;
            Calendar calendar_tmp = Calendar.getInstance();
            // The Calendar is lenient, so day 0 rolls back to the last day of the previous month.
            calendar_tmp.set(Calendar.DAY_OF_MONTH, 0);
            last_month_total_day_num = calendar_tmp.get(Calendar.DAY_OF_MONTH);
            day_count = (last_month_total_day_num - settlementDay) + today;
        }

        DBaseHelper dBaseHelper = new DBaseHelper(this, DBaseHelper.DAILY_USAGE_DB, 1);
        SQLiteDatabase sqLiteDatabase = dBaseHelper.getWritableDatabase();
        // Both ends of the range, _day - day_count and _day, are inclusive.
        int _day = Tools.diffBitweenDates(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, today, 1970, 1, 1);
        Cursor thisMonthData = null;
        // this.type is the field; the bare type in the checks below is the parameter.
        if (this.type == Constants.TYPE_MOBILE_USAGE) {
            if (type == 0) {
                // Each query is an aggregate, so it returns one row with one summed column per
                // direction.
                thisMonthData = sqLiteDatabase.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(mobile_down) as mobile_down"},
                        "day>=? and day<=?", new String[]{
                                "" + (_day - day_count), "" + (_day)},
                        null, null, "day DESC");
            }
            if (type == 1) {
                thisMonthData = sqLiteDatabase.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(mobile_down) as mobile_down",
                                "sum(mobile_up) as mobile_up"}, "day>=? and day<=?",
                        new String[]{"" + (_day - day_count), "" + (_day)}, null, null, "day DESC");
            }
            if (type == 2) {
                thisMonthData = sqLiteDatabase.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(mobile_up) as mobile_up"},
                        "day>=? and day<=?", new String[]{
                                "" + (_day - day_count), "" + (_day)},
                        null, null, "day DESC");
            }
        } else {
            if (type == 0) {
                thisMonthData = sqLiteDatabase.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(wifi_down) as wifi_down"},
                        "day>=? and day<=?", new String[]{
                                "" + (_day - day_count), "" + (_day)},
                        null, null, "day DESC");
            }
            if (type == 1) {
                thisMonthData = sqLiteDatabase.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(wifi_down) as wifi_down",
                                "sum(wifi_up) as wifi_up"}, "day>=? and day<=?",
                        new String[]{"" + (_day - day_count), "" + (_day)}, null, null, "day DESC");
            }
            if (type == 2) {
                thisMonthData = sqLiteDatabase.query(DBaseHelper.DAILY_USAGE_DB_TABLE, new String[]{"sum(wifi_up) as wifi_up"},
                        "day>=? and day<=?", new String[]{
                                "" + (_day - day_count), "" + (_day)},
                        null, null, "day DESC");
            }
        }
        long result = 0;
        // Every column of every row is added, which is how argument 1 gives download plus upload
        // as one number.
        if (thisMonthData != null) {
            if (thisMonthData.moveToFirst()) {
                do {
                    String lable = "";
                    for (String str : thisMonthData.getColumnNames()) {
                        lable += (str + " = " + thisMonthData.getLong(thisMonthData.getColumnIndex(str)) + "; ");
                        result += thisMonthData.getLong(thisMonthData.getColumnIndex(str));
                    }
                    Log.d("dbh", lable + " nu");
                } while (thisMonthData.moveToNext());
            }
            thisMonthData.close();
        }
        dBaseHelper.close();
        return result;
    }

    /**
     * Returns the settlement day followed by the name of the month in which the current period
     * began.
     */
    public  String getLastSettlementDayDate(){
        int settlementDay = Tools.getIntPreferences(this, "extra.settlement.day", 1);
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // The lenient Calendar turns day -1 into a day of the previous month, so settlement day 25
        // on the 3rd yields 25 and last month's name.
        if (today < settlementDay) {
            calendar.set(Calendar.DAY_OF_MONTH, -1);
        }
        // MMMM gives the full month name in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM");
        return String.valueOf(settlementDay)+" "+simpleDateFormat.format(calendar.getTime());
    }
    /**
     * Below 1000 MiB the value is shown in MB, from there in GB; String.format rounds rather than
     * cuts. For example, 1,048,576,000 bytes is 1000 MiB, which shows as 0.98 GB.
     */
    public String getFormatedUsage(long usage){
        float usageFloat = (float) usage/1024/1024;
        String returnStr = "";
        if(usageFloat < 10)
            returnStr =  String.format("%.2f MB",usageFloat);
        else if(usageFloat < 100)
            returnStr = String.format("%.1f MB",usageFloat);
        else if(usageFloat < 1000)
            returnStr = (int)usageFloat + " MB";
        else{
            usageFloat = (float) usage/1024/1024/1024;
            if(usageFloat < 10)
                returnStr = String.format("%.2f GB",usageFloat);
            else if(usageFloat < 100)
                returnStr = String.format("%.1f GB",usageFloat);
            else
                returnStr = (int)usageFloat + " GB";
        }
        return  returnStr;
    }

    /**
     * Lists 31 day rows, each with its own radio, with the saved day checked, and keeps the dialog
     * in alertDialog.
     */
    public void showSettlementDayDialog() {

        SettlementDayCheckedListener listener = new SettlementDayCheckedListener();
        int settlementDay = Tools.getIntPreferences(this, "extra.settlement.day", 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout ll = (RelativeLayout) mInflater.inflate(R.layout.choose_option,null);
        ll.findViewById(R.id.cancel).setOnClickListener(new CancleClickListener());
        LinearLayout settlementDaysLayout = ll.findViewById(R.id.settlement_days_layout);
        for (int i = 0; i < 31; i++) {
            View view = mInflater.inflate(R.layout.settlement_activity,null);
            TextView tv = view.findViewById(R.id.settlement_day_item_text_view);
            RadioButton radio = view.findViewById(R.id.settlement_day_item_radio_button);
            // The checked state is set before the listener is attached, so marking the saved day
            // does not save it again or close the dialog.
            if(settlementDay - 1 == i)
                radio.setChecked(true);
            else
                radio.setChecked(false);
            // the radio id holds the settlement day (1..31)
            radio.setId(i+1);
            radio.setOnCheckedChangeListener(listener);
            switch (i) {
                case 0:
                    tv.setText((i + 1) + "st" + " day of every month");
                    break;
                case 1:
                    tv.setText("2nd day of every month");
                    break;

                default:
                    tv.setText((i + 1) + "th" + " day of every month");
                    break;
            }
                settlementDaysLayout.addView(view);
        }
            builder.setView(ll);
            alertDialog = builder.create();
            alertDialog.show();
    }

    class CancleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Guards a click made before the dialog exists.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    /*
     * 更换结算日监听
     */
    class SettlementDayCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Saves the radio's id, which is the day number, then closes the dialog and rebuilds
            // the labels with the type unchanged.
            Tools.writeIntPreferences(StatisticsActivity.this, "extra.settlement.day", buttonView.getId());
            alertDialog.dismiss();
            refreshUsageLayout(false);
        }
    }


    /**
     * Loading is asynchronous; the view is built only in onAdLoaded, and errors, clicks and
     * impressions are ignored.
     */
    void showBanner(){
         bannerAd = new NativeBannerAd(this, getString(R.string.fb_nativeABanner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one held in bannerAd.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                bannerShowAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    private void bannerShowAd(NativeBannerAd ad) {
        // Clears earlier view bindings before the ad is bound to new views.
        ad.unregisterView();
        adLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with adLayout as parent for layout parameters but not attached; it is added on
        // the next line.
        adviewbanner = (LinearLayout) inflater.inflate(R.layout.native_banner, adLayout, false);
        adLayout.addView(adviewbanner);
        RelativeLayout adChoicesContainer = adviewbanner.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, adLayout);
        // The AdChoices view replaces whatever the container held.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adviewbanner.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adviewbanner.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adviewbanner.findViewById(R.id.native_ad_sponsored_label);

        AdIconView nativeAdIconView = adviewbanner.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adviewbanner.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
         // Only the title and the call-to-action button are clickable; the icon view is passed as
         // the ad's icon.
         ad.registerViewForInteraction(
                adviewbanner,
                nativeAdIconView,
                clickableViews);
    }

}
