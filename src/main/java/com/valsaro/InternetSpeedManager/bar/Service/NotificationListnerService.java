/*
 * Runs a background loop that, about once a second, reads the current download and upload figures
 * and pushes them into a shared history. It also updates an ongoing speed notification and adds
 * each reading to today's counters in shared preferences. onStartCommand starts the loop thread
 * only while the static service_status flag is false, and NewBroadcastReceiver reads the same
 * flag. onDestroy clears the flag and renames the thread, and the loop checks that name to stop.
 * When the formatted date changes, getData archives the finished day's counters as JSON keyed by
 * that day's date string, then starts the new day from zero.
 */
package com.valsaro.InternetSpeedManager.bar.Service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valsaro.InternetSpeedManager.bar.Ui.HomeActivity;
import com.valsaro.InternetSpeedManager.bar.utils.CustomUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class NotificationListnerService extends Service {
    public static String speed = "";
    /**
     * Every tick posts under this one id, so each post replaces the previous notification, and
     * cancel removes it.
     */
    public static int nid = 5000;
    static int counter;
    Thread dataThread;
    public static NotificationManager notificationManager;
    /**
     * When false, getData skips showNotification entirely, so the notification is neither updated
     * nor cancelled.
     */
    public static boolean notification_status = true;
    /**
     * Static so that receivers can check whether a loop thread is running without a service
     * instance.
     */
    public static boolean service_status = false;
    public static final String TODAY_DATA = "todaydata" ;
    public static final String MONTH_DATA = "monthdata" ;
    DecimalFormat df = new DecimalFormat("#.##");


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MyLog", "onStartCommand");


        // Seeds today_date only when it is absent, in the "MMM dd, yyyy" format that getData
        // compares against. This way the first tick adds to today instead of taking the rollover
        // branch.
        SharedPreferences todayData = getSharedPreferences(TODAY_DATA, Context.MODE_PRIVATE);

                if (!todayData.contains("today_date")) {
                    SharedPreferences.Editor editorTime = todayData.edit();
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
                    String formattedDate = df.format(c.getTime());
                    editorTime.putString("today_date",formattedDate);
                    editorTime.apply();
                }






        // Later start commands only repeat the seed check and return, until the flag is cleared as
        // onDestroy does.
        if (!service_status) {
            service_status = true;
            dataThread = new Thread(new MyThreadClass(startId));
            dataThread.setName("showNotification");
            dataThread.start();


            // setZero runs only while NotificationStoredData.isSetData is false. storedData
            // updates the history lists only once that flag is set.
            if (!NotificationStoredData.isSetData) {
                NotificationStoredData.setZero();
            }
        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        Log.d("MyLog", "Destry");
        super.onDestroy();
        // Clearing the flag lets the next onStartCommand start a new thread; renaming this one
        // ends its loop, so a stopped service posts no more notifications.
        service_status = false;
        dataThread.setName("stopped");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");

    }



    final class MyThreadClass implements Runnable {
        int service_id;

        MyThreadClass(int service_id) {
            this.service_id = service_id;

        }

        @Override
        public void run() {
            // wait needs this object's monitor, hence the synchronized block. The Runnable is not
            // stored anywhere that could notify it, so each wait lasts the full 1000 ms unless the
            // thread is interrupted; on interrupt the trace is printed and the loop goes on.
            synchronized (this) {

                // refreshes the data and notification once per second
                while (dataThread.getName() == "showNotification") {

                    getData();

                    try {

                        wait(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }





    /**
     * One tick. It takes the figures from NotificationData.findData (index 0 download, index 1
     * upload) and pushes them into the shared history. It updates the notification if enabled,
     * then adds download plus upload to today's counters for the active network type.
     */
    public void getData() {
        String wifiOrCellular = CustomUtil.getConnectivityStatusString(getApplicationContext());


        List<Long> value = NotificationData.findData();
        Long download = value.get(0);
        Long upload = value.get(1);

        Long totalData  = download + upload;

        storedData(download, upload);
        Log.d("MyLog","notification_status"+notification_status);
        if (notification_status) {
            showNotification(totalData);
        }





        long myMobileData = 0;
        long myWifiData = 0;
        long myTotalData = 0;

        // The sum goes to TOTAL_DATA and to the Wi-Fi or mobile counter. For any other status
        // string all three increments stay 0. For example, 3000 down and 1000 up on Wi-Fi add 4000
        // to WIFI_DATA and to TOTAL_DATA.
        if (wifiOrCellular.equals("wifi_enabled")) {
            myTotalData =totalData;
            myWifiData = totalData;
        } else if (wifiOrCellular.equals("mobile_enabled")) {
            myTotalData = totalData;
            myMobileData = totalData;
        }



        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = df.format(c.getTime());


        SharedPreferences todayData = getSharedPreferences(TODAY_DATA, Context.MODE_PRIVATE);

        String store_date = todayData.getString("today_date", "empty");


        if (store_date.equals(formattedDate)) {

            // proceed By adding Data
            long oldTotalData = todayData.getLong("TOTAL_DATA", 0);
            long oldMobileData = todayData.getLong("MOBILE_DATA", 0);
            long oldWifiData = todayData.getLong("WIFI_DATA", 0);

            SharedPreferences.Editor editor2 = todayData.edit();
            editor2.putLong("TOTAL_DATA", oldTotalData+myTotalData);
            editor2.putLong("MOBILE_DATA", oldMobileData+myMobileData);
            editor2.putLong("WIFI_DATA", oldWifiData+myWifiData);

            editor2.apply();




        }else{
            // a new day: archive the stored day's data and start over

            try {
                JSONObject oldData = new JSONObject();
                oldData.put("WIFI_DATA", todayData.getLong("WIFI_DATA", 0));
                oldData.put("MOBILE_DATA", todayData.getLong("MOBILE_DATA", 0));
                oldData.put("TOTAL_DATA", todayData.getLong("TOTAL_DATA", 0));


                SharedPreferences monthData = getSharedPreferences(MONTH_DATA, Context.MODE_PRIVATE);
                SharedPreferences.Editor editorMonth = monthData.edit();
                // The key is the previous day's date string, so each finished day is one JSON
                // entry; a repeated key overwrites the earlier entry.
                editorMonth.putString(store_date, oldData.toString());

                editorMonth.apply();


                SharedPreferences.Editor editor = todayData.edit();
                // clear removes all three counters along with the old date, so the new day reads
                // them back as the default 0.
                editor.clear();
                editor.putString("today_date",formattedDate);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @TargetApi(21)
    public void showNotification(long value) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "11");

        Log.d("MyLog", "Showwwwwwwwwww");
        List<String> connectivityInfo = CustomUtil.getConnectivityInfo(getApplicationContext());
        String image = "0";

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean enableNetification = defaultPref.getBoolean("notification_state", true);
        String wifiMobileData = getWifiMobileData();


        // pick the drawable name matching the current speed
        if (value < 1024) {
            // Below 1 KB/s the name is in tenths of a KB, b0 to b9. For example, 512 B/s gives b5.
            int i = (int) (value * 10 / 1024);
            image = "b" + i;
        } else if (value >= 1024 && value < 1048576) {
            // From 1 KB/s up to just under 1 MB/s the name uses whole KB: 1536 B/s gives k1, and
            // 1,047,552 gives k1023.
            int k = (int) (value / 1024);
            image = "k" + k;
        } else if (value >= 1048576 && value < 10485760) {
            // The divisor 1024 * 102.4 is a tenth of a MB, so 1 to 10 MB/s maps to m10 through
            // m99. For example, 2,621,440 B/s (2.5 MB) gives m25.
            int m = (int) (value / (1024 * 102.4));
            image = "m" + m;
        } else if (value >= 10485760 && value <= 20971520) {
            // From 10 to 20 MB/s inclusive the name uses whole MB, mm10 to mm20. Anything faster
            // shares the mmm20 icon.
            int mm = (int) (value / 1048576);
            image = "mm" + mm;
        } else if (value > 20971520) {
            image = "mmm20";
        }

        // The drawable is resolved by name at run time, so a resource must exist for each name the
        // branches above can produce.
        int imgNo = getResources().getIdentifier(image, "drawable", getPackageName());
        String symbol = "";

        if (connectivityInfo.get(0).equals("wifi_enabled")) {
            symbol = connectivityInfo.get(1);
        } else if (connectivityInfo.get(0).equals("mobile_enabled")) {
            symbol = connectivityInfo.get(1);
        }

        DecimalFormat df = new DecimalFormat("#.##");
        String mSpeed;

        // The title shows whole bytes, whole KB by integer division, or MB with up to two
        // decimals. So 1536 B/s shows "Speed 1 KB/s", and 2,621,440 shows "Speed 2.5 MB/s".
        if (value < 1024) {
            mSpeed = "Speed " + (int) value + " B/s " + symbol;
        } else if (value < 1048576) {
            mSpeed = "Speed " + (int) value / 1024 + " KB/s " + symbol;
        } else {
            mSpeed = "Speed " + df.format((double) value / (1024 * 1024)) + " MB/s " + symbol;
        }



        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, new Intent(this, HomeActivity.class), 0);

        notificationBuilder.setContentTitle(mSpeed)
                .setContentText(wifiMobileData)
                .setSmallIcon(imgNo)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setWhen(0);


        Log.d("MyLog", "service_status............ " + service_status);
        Log.d("MyLog", "notification_state" + enableNetification);



        // On Android O and later, posting needs the channel "11" that the builder names. It is
        // created with sound off on every call, before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = "Internet Speed Notifications";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("11", name, importance);
            mChannel.setDescription(description);
            mChannel.setSound(null,null);
            notificationManager.createNotificationChannel(mChannel);


        }

        // notification_state defaults to true and is read on every tick, so turning it off removes
        // the notification on the next tick.
        if (enableNetification) {

            notificationManager.notify(nid, notificationBuilder.build());
        }else{
            notificationManager.cancel(nid);
        }



    }


    /**
     * Formats today's counters, switching each part from MB to GB at 1024 MB. The "#.##" pattern
     * drops trailing zeros, so 1,572,864 bytes of Wi-Fi shows "Wifi: 1.5MB".
     */
    public String getWifiMobileData(){


        SharedPreferences todayData = getSharedPreferences(TODAY_DATA, Context.MODE_PRIVATE);

        long mobileData = todayData.getLong("MOBILE_DATA",0);
        long wifiData = todayData.getLong("WIFI_DATA",0);



        DecimalFormat df = new DecimalFormat("#.##");
        double mbWifi;
        double mbMobile;

        String mWifi;
        String mMobile;

        mbWifi = (double)wifiData/(1024*1024);
        mbMobile = (double)mobileData/(1024*1024);

        if (mbWifi < 1024) {
            mWifi ="Wifi: "+ df.format(mbWifi) +"MB  ";
        } else {
            mWifi = "Wifi: "+ df.format(mbWifi/1024)+ "GB  ";
        }

        if(mbMobile < 1024){
            mMobile = " Mobile: "+df.format(mbMobile) +"MB";

        }else {

            mMobile = " Mobile: "+ df.format(mbMobile/1024)+ "GB";
        }



        String myWifiMobile = mWifi + mMobile;

        return myWifiMobile;

    }


    /**
     * Stores the latest download and upload speed.
     *
     * @param downloadSpeed current download speed
     * @param uploadSpeed current upload speed
     */
    public void storedData(Long downloadSpeed, Long uploadSpeed) {

        NotificationStoredData.downloadSpeed = downloadSpeed;
        NotificationStoredData.uploadSpeed = uploadSpeed;
        // Once the history is set up, each call drops the oldest entry and appends the newest, so
        // both lists keep their length as a sliding window. remove(0) needs each list to hold at
        // least one entry.
        if (NotificationStoredData.isSetData) {



                NotificationStoredData.downloadList.remove(0);
                NotificationStoredData.uploadList.remove(0);
                NotificationStoredData.downloadList.add(downloadSpeed);
                NotificationStoredData.uploadList.add(uploadSpeed);

        }

        Log.e("storeddata", "test " + NotificationStoredData.downloadList.size());
    }

}
