/*
 * Shows a boost screen that closes the background processes of recently used non-system apps on a
 * worker thread and names each app on screen as it goes. onResume picks the route by API level.
 * Below Lollipop it starts BoostAsynctask at once. From Lollipop on it first checks usage access
 * and, if that is missing, opens the system settings screen, so the task runs on a later resume.
 * Meanwhile a Timer moves a detective image every second, and an interstitial ad loaded in
 * onCreate is shown when the task ends.
 */
package com.bridavel.smartboosterpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BoostActivity extends AppCompatActivity {

    /**
     * Receives each app label the task publishes.
     */
    TextView mCleaningApp;
    /**
     * Stays hidden until onPostExecute makes it visible.
     */
    LinearLayout mBoostSuccessLayout;

    private InterstitialAd mInterstitialAd;
    /**
     * Kept in a field so onDestroy can cancel it; otherwise the timer thread keeps posting
     * animations after the activity ends.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);

        Objects.requireNonNull(getSupportActionBar()).setElevation(0);

        initViews();

        final ImageView mDetective = findViewById(R.id.detective);
        // Read in onCreate, before the first layout pass, and kept in the fields x and y as the
        // animation's starting offsets.
        x=mDetective.getX();
        y=mDetective.getY();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_BOOST_INTERSTITIAL_AD_UNIT_ID");
        // Loading starts here so the ad has time to arrive before onPostExecute calls show().
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        timer = new Timer();
        // Runs every 1000 ms from 1 ms onward until onDestroy cancels it.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, but views may only be animated from
                // the UI thread.
                runOnUiThread(new Runnable() { //run on ui thread
                    public void run() {
                        Random r = new Random();
                        int endX = r.nextInt(100);

                        final int MAX_Y = 100;
                        int endY = r.nextInt(MAX_Y);
                        // TranslateAnimation takes (fromX, toX, fromY, toY), so x and y are the
                        // starts, and both targets are random values in 0..99.
                        TranslateAnimation animation = new TranslateAnimation(x, endX, y, endY);

                        // The duration equals the 1000 ms timer period, so each move ends as the
                        // next tick starts a new one.
                        animation.setDuration(1000);
                        mDetective.startAnimation(animation);
                    }
                });
            }
        }, 1, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so no more Runnables are posted to this finished activity.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Lollipop the task uses getRunningTasks, which needs no usage-access grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BoostAsynctask boostAsynctask = new BoostAsynctask();
            boostAsynctask.execute();
        } else {
            try {
                if (!isPermissionGiven()) {
                    Toast.makeText(getApplicationContext(), R.string.allow_usage_settings_permission_grand_text, Toast.LENGTH_LONG).show();
                    // When the user comes back from settings, onResume runs again and repeats this
                    // check.
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } else {
                    BoostAsynctask boostAsynctask = new BoostAsynctask();
                    boostAsynctask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isPermissionGiven() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // Asks for all stats from time 0 to now; an empty list is taken to mean usage access has
        // not been granted.
        List stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time);
        return !stats.isEmpty();
    }

    private void initViews() {
        mCleaningApp = findViewById(R.id.cleaning_app);
        mBoostSuccessLayout = findViewById(R.id.boost_success_layout);
    }

    @SuppressLint("StaticFieldLeak")
    private class BoostAsynctask extends AsyncTask<Void, String, Void> {

        /**
         * Set in onPreExecute on the UI thread before doInBackground uses it.
         */
        ActivityManager manager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                    // Lists up to 128 running tasks; each is identified by its base activity's
                    // package.
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(128);
                    for(ActivityManager.RunningTaskInfo taskInfo1 : taskInfo) {
                        String packageName = taskInfo1.baseActivity.getPackageName();
                        // isSystemApp returns false for a package it cannot find, so such names go
                        // on to the label lookup below.
                        if (isSystemApp(packageName)) continue;
                        try {
                            // Sends the label and package name to onProgressUpdate on the UI
                            // thread; this activity displays only the label.
                            publishProgress(
                                (String) getPackageManager().getApplicationLabel(getPackageManager()
                                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)),
                                packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            // An app uninstalled since it was used has nothing left to close.
                            continue;
                        }
                        manager.killBackgroundProcesses(packageName);
                        // Pauses 90 ms per app, so ten apps take at least 0.9 s to pass through
                        // the display.
                        Thread.sleep(90);
                    }
                } else {
                    UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                    final Date date = new Date();
                    // Covers the last 60000 ms (1000 * 60) up to now, requested in daily buckets.
                    List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, date.getTime() - 1000 * 60, date.getTime());
                    for (UsageStats usageStats : stats) {
                        String packageName = usageStats.getPackageName();
                        if (isSystemApp(packageName)) continue;
                        try {
                            publishProgress(
                                (String) getPackageManager().getApplicationLabel(getPackageManager()
                                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)),
                                packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            // An app uninstalled since it was used has nothing left to close.
                            continue;
                        }
                        manager.killBackgroundProcesses(packageName);
                        Thread.sleep(90);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the label, the first argument passed to publishProgress.
            mCleaningApp.setText(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mBoostSuccessLayout.setVisibility(View.VISIBLE);
            // The ad is shown whatever the launch count; the count below only decides whether a
            // listener is attached and a log line written.
            mInterstitialAd.show();
            // Reads the counter that LaunchStatus.launchPass increments, or 0 if none is stored,
            // so this branch needs at least two counted launches.
            long launch = SharedPrefsManager.getLong(Utils.LAUNCH_FIRST, 0);
            if (launch>=2) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });

                if (!mInterstitialAd.isLoaded()) {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        }
    }

    // Apps signed with the platform key count as system apps
    public boolean isSystemApp(final String packagename) {
        try {
            final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
            final PackageInfo sys = this.getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);
            return packageInfo != null && packageInfo.signatures != null && sys.signatures[0].equals(packageInfo.signatures[0]);
        } catch (final PackageManager.NameNotFoundException pnf) {
            return false;
        }
    }

    /**
     * Starting offsets for the detective animation, set once in onCreate.
     */
    float x,y;
}
