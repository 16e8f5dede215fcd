/*
 * Shows a cooling screen that closes the background processes of recently used non-system apps on
 * a worker thread. As it goes, it shows each app's name and icon and runs an explosion effect on
 * that icon. onResume picks the route by API level in the same way as BoostActivity: from Lollipop
 * on, missing usage access opens the settings screen and the task runs on a later resume. A fan
 * image animates from onCreate until the task ends. Then the success layout appears, the fan stops
 * and an interstitial ad loaded in onCreate is shown.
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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import tyrantgit.explosionfield.ExplosionField;

public class DeviceCoolerActivity extends AppCompatActivity {

    ImageView mFanCooler;
    TextView mCleaningApp;
    ImageView mAppIcon;
    LinearLayout mCoolSuccessLayout;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_cooler);

        Objects.requireNonNull(getSupportActionBar()).setElevation(0);
        // Runs before any SharedPrefsManager read, including the one in onPostExecute.
        SharedPrefsManager.init(getApplicationContext());

        initViews();
        // Started before the task so the fan moves for the whole run; onPostExecute clears it.
        rotateFan();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_COOLER_INTERSTITIAL_AD_UNIT_ID");
        // Loading starts here so the ad can be ready when onPostExecute calls show().
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Lollipop the task reads running tasks, which needs no usage-access grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CoolingAsynctask coolingAsynctask = new CoolingAsynctask();
            coolingAsynctask.execute();
        } else {
            try {
                if (!isPermissionGiven()) {
                    Toast.makeText(getApplicationContext(), R.string.allow_usage_settings_permission_grand_text, Toast.LENGTH_LONG).show();
                    // Returning from settings triggers onResume again, which repeats the check.
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } else {
                    CoolingAsynctask coolingAsynctask = new CoolingAsynctask();
                    coolingAsynctask.execute();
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
        // An empty result from time 0 to now is taken to mean usage access is missing.
        List stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time);
        return !stats.isEmpty();
    }

    private void rotateFan() {
        Animation rotatation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim_endless);
        // The animation keeps running until clearAnimation in onPostExecute removes it.
        mFanCooler.startAnimation(rotatation);
    }

    private void initViews() {
        mFanCooler = findViewById(R.id.fan_cooler);
        mCleaningApp = findViewById(R.id.cleaning_app);
        mAppIcon = findViewById(R.id.app_icon);
        mCoolSuccessLayout = findViewById(R.id.cool_success_layout);
    }

    @SuppressLint("StaticFieldLeak")
    private class CoolingAsynctask extends AsyncTask<Void, String, Void> {

        ActivityManager manager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before doInBackground reads it.
            manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                    // Lists up to 128 running tasks, each identified by its base activity's
                    // package.
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(128);
                    for(ActivityManager.RunningTaskInfo taskInfo1 : taskInfo) {
                        String packageName = taskInfo1.baseActivity.getPackageName();
                        // An unknown package makes isSystemApp return false, so the label lookup
                        // below then skips it.
                        if (isSystemApp(packageName)) continue;
                        try {
                            // Sends the label first and the package name second; onProgressUpdate
                            // uses both.
                            publishProgress(
                                (String) getPackageManager().getApplicationLabel(getPackageManager()
                                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)),
                                packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            // An app uninstalled since it was used has nothing left to close.
                            continue;
                        }
                        manager.killBackgroundProcesses(packageName);
                        // A 90 ms pause per app gives each icon time to show its explosion, so ten
                        // apps take at least 0.9 s.
                        Thread.sleep(90);
                    }
                } else {
                    UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                    final Date date = new Date();
                    // Covers the 60000 ms (1000 * 60) before now, requested in daily buckets.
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
            mCleaningApp.setText(values[0]);
            // The icon is looked up again here by package name, on the UI thread.
            String packageName = values[1];
            Drawable drawable = null;
            try {
                drawable = getPackageManager().getApplicationIcon(packageName);
                mAppIcon.setImageDrawable(drawable);
                // attach2Window attaches the explosion field to this activity's window; each
                // update sets the new icon before exploding it.
                ExplosionField.attach2Window(DeviceCoolerActivity.this).explode(mAppIcon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mCoolSuccessLayout.setVisibility(View.VISIBLE);
            // Stops the fan animation started in rotateFan.
            mFanCooler.clearAnimation();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            mInterstitialAd.show();
            SharedPrefsManager.getLong(Utils.LAUNCH_FIRST, 0);
        }
    }

    // Apps signed with the platform key count as system apps
    public boolean isSystemApp(final String packagename) {
        try {
            final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
            final PackageInfo sys = this.getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);
            // Matches the package's first signature against that of the "android" package; an
            // unknown package returns false.
            return packageInfo != null && packageInfo.signatures != null && sys.signatures[0].equals(packageInfo.signatures[0]);
        } catch (final PackageManager.NameNotFoundException pnf) {
            return false;
        }
    }
}
