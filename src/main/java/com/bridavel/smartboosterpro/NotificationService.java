/*
 * A long-running foreground service that keeps a tap-to-boost notification posted and, every five
 * hours, estimates junk on shared storage and warns when it exceeds 200 MB. onCreate builds the
 * persistent notification (with a channel on API 26+), calls startForeground, then runs a
 * self-rescheduling Runnable on a main-thread Handler. Each run checks the junk-notification
 * preference and the storage permission. If both allow it, the run launches a ScanJunk AsyncTask,
 * which sums folder sizes into the shared junkSize field in the background and posts a warning
 * from onPostExecute. START_STICKY and an alarm set in onTaskRemoved bring the service back after
 * it is killed or swiped away.
 */
package com.bridavel.smartboosterpro;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.bridavel.smartboosterpro.list.AppListItem;
import com.bridavel.smartboosterpro.management.ByteConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NotificationService extends Service {



    /**
     * Channel for the persistent foreground notification; the junk warning uses a separate
     * channel.
     */
    private static final String NOTIFICATION_Service_CHANNEL_ID = "service_channel";
    private static final String NOTIFICATION_CHANNEL_ID = "notification_channel_id";

    /**
     * 60 * 1000 * 300 ms = 18,000,000 ms, which is 300 minutes, or five hours between scans.
     */
    private static final int delay = 60 * 1000 * 300;

    /**
     * Running junk total in bytes. It is reset on the main thread in onPreExecute, added to on the
     * background thread, and read on the main thread in onPostExecute, so it relies on scans not
     * overlapping.
     */
    long junkSize = 0;

    /**
     * Created while the service is constructed on the main thread, so posted runnables run there,
     * as AsyncTask.execute requires.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate() {

        Intent intent = new Intent(this, BoostActivity.class);
        // Tapping the persistent notification opens BoostActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);


        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_app)
                .setContentIntent(pendingIntent)
                .setColor(Color.parseColor("#207fe1"))
                .setContentTitle(this.getString(R.string.one_click_boost))
                .setSound(null)
                .setContentText(this.getString(R.string.speed_up_your_device_service_notification))
                .build();

        // On API 26+ a notification must name a channel, so the compat notification built above is
        // replaced by one on the service channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_Service_CHANNEL_ID,getString(R.string.app_service), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.speed_up_your_device_service_notification));





            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(this, NOTIFICATION_Service_CHANNEL_ID)
                    .setContentTitle(this.getString(R.string.one_click_boost))
                    .setContentText(this.getString(R.string.speed_up_your_device_service_notification))
                    .setSmallIcon(R.drawable.ic_stat_app)
                    .setColor(Color.parseColor("#207fe1"))
                    .setSound(null)
                    .setContentIntent(pendingIntent)
                    .build();

        }



        // Id 121 keeps this ongoing notification apart from the junk warning, which uses id 1.
        // This call meets the startForeground requirement that follows startForegroundService in
        // MainActivity.
        startForeground(121, notification);
        // Must come before the first run of the Runnable below, which reads the junk-notification
        // preference.
        SharedPrefsManager.init(getApplicationContext());//Shared prefs init



        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Rescheduled before any other work, so runs that skip the scan still keep the
                // five-hour cycle going.
                handler.postDelayed(this, delay);



                // Defaults to true, so warnings stay on until the settings switch turns them off.
                if(SharedPrefsManager.getBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION,true)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without storage permission on API 23+, the scan is skipped without
                        // notice until the next cycle.
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {

                            ScanJunk scanJunk = new ScanJunk();

                            scanJunk.execute();//scan junk


                        }
                    } else {


                        ScanJunk scanJunk = new ScanJunk();

                        scanJunk.execute();//scan junk


                    }

                }

            }
        };
        // Called directly once, so the first scan happens when the service is created and later
        // ones every delay.
        runnable.run();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it has been killed for
        // memory.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the five-hour scans; onCreate starts them again when the service comes back.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Swiping the app away from recents schedules a one-shot restart of this service 100 ms later.
     * ELAPSED_REALTIME does not wake the device, so a sleeping device runs the restart when it
     * wakes.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        restartService.setPackage(getPackageName());
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 100,
                restartServicePI);
    }

    private class ScanJunk extends AsyncTask<Void, String, List<AppListItem>> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so each scan starts counting from
            // zero.
            junkSize = 0;


        }

        @Override
        protected List<AppListItem> doInBackground(Void... voids) {

            List<ApplicationInfo> packageInfo = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            final CountDownLatch countDownLatch = new CountDownLatch(packageInfo.size());

            File file1;


            final List<AppListItem> installedPackage = new ArrayList<>();


            try {
                // listFiles returns null when the folder is missing, which makes the loop throw;
                // the catch turns that into skipping the folder.
                File[] defaultJunkFolder = new File("/storage/emulated/0/.chartboost").listFiles();

                for (File file : defaultJunkFolder) {
                    junkSize = junkSize + getFolderSize(file);
                }
            } catch (Exception e) {
            }


            try {
                file1 = new File("/storage/emulated/0/.mobvista700");

                if (file1.isDirectory()) {


                    junkSize += getFolderSize(file1);

                }

            } catch (Exception e) {

                e.printStackTrace();
            }


            // This folder and the next are added only when they exist as directories.
            file1 = new File("/storage/emulated/0/DCIM/.thumbnails");

            if (file1.isDirectory()) {
                junkSize += getFolderSize(file1);
            }


            file1 = new File("/storage/emulated/0/.estrongs");


            if (file1.isDirectory()) {
                junkSize += getFolderSize(file1);
            }


            //APK files lying one folder below the storage root
          File[] list = new File("/storage/emulated/0").listFiles();

            // A null list, meaning the root could not be read, skips the APK search. Only files
            // ending in .apk that sit directly inside a top-level folder are counted; APKs in the
            // root itself or in deeper folders are not.
            if(list!=null)
            for (File folder : list)
                if (folder.isDirectory()) {
                    File[] inner = folder.listFiles();
                    // A top-level folder that can't be listed is skipped.
                    if (inner != null)
                    for (File file : inner) {
                        if (file.isFile() && file.getPath().endsWith(".apk")) {
                            junkSize += getFolderSize(file);
                        }
                    }
                }


            // Returns an empty list; the scan's result travels through junkSize instead.
            return new ArrayList<>(installedPackage);
        }

        @Override
        protected void onPostExecute(List<AppListItem> appListItems) {

            final String size = ByteConverter.toSizeNet(junkSize);



            // Warns only above 200 MB as measured by ByteConverter.getMB; smaller totals post
            // nothing.
            if (ByteConverter.getMB(junkSize) > 200) {

                Intent intent = new Intent(NotificationService.this, TrashCleanerActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, 0, intent, 0);



                Notification mNotification;


                // On API 26+ the channel must exist before notifying. Creating an existing channel
                // id again does not change its importance.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId= "tag21";
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel channel = new NotificationChannel(
                            channelId,
                            getString(R.string.junk_notification),
                            importance);
                    channel.setDescription(getString(R.string.junk_notification_job));

                    // Register the channel with the system. You can't change the importance
                    // or other notification behaviors after this.
                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);

                    mNotification = new NotificationCompat.Builder(NotificationService.this, channelId).setContentTitle(getString(R.string.storage_problem_detected_notification_junk))
                            .setContentText(getString(R.string.junk_ntf) + " " + size)
                            .setAutoCancel(true).setChannelId(channelId).setSound(null)
                            .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_stat_junk)
                            .setShowWhen(true).setColor(Color.parseColor("#D50000"))
                            .setLocalOnly(true).build();
                }
                else {
                     // Before API 26 NotificationCompat ignores the channel id, so no channel is
                     // created on this path.
                     mNotification = new NotificationCompat.Builder(NotificationService.this, "tag21").setContentTitle(getString(R.string.storage_problem_detected_notification_junk))
                            .setContentText(getString(R.string.junk_ntf) + " " + size)
                            .setAutoCancel(true).setChannelId("tag21").setSound(null)
                            .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_stat_junk)
                            .setShowWhen(true).setColor(Color.parseColor("#D50000"))
                            .setLocalOnly(true).build();

                }
                // Reusing id 1 means each new warning replaces the previous one instead of
                // stacking.
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(NotificationService.this);
                // notificationId is a unique int for each notification that you must define


                notificationManager.notify(1, mNotification);
               }


        }



    }

    //For getting size of folder
    public static long getFolderSize(File file) throws NullPointerException {
        // Recursive byte count: a file contributes its length and a directory the sum of its
        // children. An unreadable directory makes listFiles return null, which throws the declared
        // NullPointerException.
        long size = 0;

        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getFolderSize(child);
            }
        } else {
            size = file.length();
        }
        return size;
    }



}
