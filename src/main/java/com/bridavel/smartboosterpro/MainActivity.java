/*
 * Main screen of the booster. It shows a live RAM gauge, sends taps on four tiles to the boost,
 * cooler and trash cleaner screens, and hosts an options menu and an exit confirmation dialog.
 * onCreate builds the views, dialogs and listeners once and starts NotificationService. onResume
 * starts a one-second Timer that redraws the gauge and the used/total text on the UI thread. The
 * timer is cancelled in onPause, onDestroy and onLowMemory and is rebuilt on the next onResume.
 * Back presses open the exit dialog instead of closing the activity.
 */
package com.bridavel.smartboosterpro;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridavel.smartboosterpro.management.RamManagement;
import com.bridavel.smartboosterpro.management.RamNrt;
import com.androidsx.rateme.RateMeDialog;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.webianks.easy_feedback.EasyFeedback;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    Dialog dialogExit;

    CircleProgressbar mCircleProgressbar;
    TextView mNetRam;
    TextView mRamPercent;

    ImageView mMenu;//menu
    /**
     * Replaced on every onResume because a cancelled Timer cannot be scheduled again; it is null
     * until the first onResume.
     */
    Timer progressTimer;
    Dialog menuDialog;

    LinearLayout mBoosterLayout;
    LinearLayout mSpeedNowLayout;
    LinearLayout mCoolerLayout;
    LinearLayout mTrashLayout;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Must run before anything reads or writes preferences, because SharedPrefsManager keeps
        // its store in static fields that only init sets.
        SharedPrefsManager.init(getApplicationContext());//Shared prefs init
//initViews
        initViews();
        //bottomItemsInit
        bottomItemsInit();
        //initMenu
        initMenu();
        //initExitDialog
        initExitDialog();




        LaunchStatus launchStatus=new LaunchStatus(getApplicationContext());
        launchStatus.launchPass();




        //Run as a foreground service on API 26 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, a service started this way must call startForeground soon
            // after; NotificationService does this in its onCreate.
            startForegroundService(new Intent(getApplicationContext(), NotificationService.class));
        } else {
            startService(new Intent(getApplicationContext(), NotificationService.class));
        }

        // initMenu has already built menuDialog, so this listener only shows the existing dialog.
        mMenu.setOnClickListener(view -> menuDialog.show());





    }


    /**
     * The task first runs 1 ms after scheduling and then every 1000 ms. The work is posted to the
     * UI thread because the timer's own thread may not touch views.
     */
    private void updateProgress() {


        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {


                    // Used amount: total RAM scaled down by 1024*1024, minus the free-memory
                    // figure returned by RamManagement.
                    int progress = (int) (RamManagement.totalRamSize(getApplicationContext()) / (1024 * 1024) -
                            RamManagement.getFreeMemorySize(getApplicationContext()));
                    // dev is one percent of the total in the same units, so progress / dev is a
                    // whole-number percentage. For a total of 4096 and 1024 free, progress is
                    // 3072, dev is 40 and the gauge shows 76.
                    int dev = (int) (RamManagement.totalRamSize(getApplicationContext()) / (1024 * 1024) / 100);

                    // Prevents a division by zero when the scaled total is under 100, where dev
                    // would truncate to 0.
                    if (dev == 0) {

                        dev = 1;
                    }
                    mCircleProgressbar.setProgressWithAnimation(progress / dev);
                    mRamPercent.setText((progress / dev) + "");

                    // The text line reads its figures from RamNrt and formats the raw values with
                    // formatFileSize, so it is computed separately from the percentage above.
                    long memFree=(RamNrt.getFreeMemorySize(getApplicationContext()));
                    long totalMem=(RamNrt.totalRamSize(getApplicationContext()));
                    long memUsed=(totalMem-memFree);



                    mNetRam.setText((formatFileSize(memUsed)+ " / "+formatFileSize(totalMem)));


                });


            }
        }, 1, 1000);


    }

    private void bottomItemsInit() {
        // The trash tile goes through the storage-permission check, and the boolean that check
        // returns is ignored here.
        mTrashLayout.setOnClickListener(view ->isStoragePermissionGranted());
        mCoolerLayout.setOnClickListener(view ->  startActivity(new Intent(getApplicationContext(), DeviceCoolerActivity.class)));
        mBoosterLayout.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), BoostActivity.class)));
        mSpeedNowLayout.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), BoostActivity.class)));


    }


    private void initMenu() {
        // The translucent no-title theme lets the menu layout cover the screen as an overlay.
        menuDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.menu_option_main);
        final RelativeLayout closeLayout = menuDialog.findViewById(R.id.menu_dialog_close);


        closeLayout.setOnClickListener(view -> menuDialog.cancel());

        LinearLayout mSettings = menuDialog.findViewById(R.id.ly_settings);
        LinearLayout mAbout = menuDialog.findViewById(R.id.ly_about);
        LinearLayout mFeedback = menuDialog.findViewById(R.id.ly_feedback);
        LinearLayout mRate = menuDialog.findViewById(R.id.ly_rate);



        // Feedback, About and Rate close the menu; Settings leaves it open, so the menu is still
        // showing when the user returns.
        mFeedback.setOnClickListener(view -> {
            menuDialog.cancel();
            new EasyFeedback.Builder(MainActivity.this)
                    .withEmail("support@mail.example")
                    .withSystemInfo()
                    .build()
                    .start();

        });


        mAbout.setOnClickListener(view -> {
            menuDialog.cancel();
            startActivity(new Intent(MainActivity.this, AboutActivity.class));

        });

        mRate.setOnClickListener(view -> {


            new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                    .enableFeedbackByEmail("support@mail.example")
                    .showAppIcon(R.drawable.cleaner_white)
                    .setBodyBackgroundColor(getResources().getColor(R.color.design_default_color_primary_dark))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                    .setRateButtonBackgroundColor(getResources().getColor(R.color.colorAccent))
                    .build()
                    .show(getFragmentManager(), "plain-dialog");

            // The menu closes only after the rating dialog has been shown.
            menuDialog.cancel();

        });

        mSettings.setOnClickListener(view -> {
            startActivity(new Intent(this, SettingsActivity.class));
        });

    }


    private void initExitDialog() {
        dialogExit = new Dialog(this);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.setContentView(R.layout.exit_dialog);
        Button yes = dialogExit.findViewById(R.id.dialog_yes_exit);
        Button no = dialogExit.findViewById(R.id.dialog_no_exit);
        yes.setOnClickListener(view -> {
            dialogExit.cancel();


            // finish ends only this activity; the service started in onCreate keeps running.
            finish();

        });


        no.setOnClickListener(view -> dialogExit.cancel());
    }

    private void initViews() {
        mTrashLayout = findViewById(R.id.trash_clean_layout);
        mCoolerLayout = findViewById(R.id.phone_cooler_layout);
        mBoosterLayout = findViewById(R.id.speed_booster_layout);
        mSpeedNowLayout = findViewById(R.id.speed_now_layout);
        mCircleProgressbar = findViewById(R.id.progress_circular_ram);
        mMenu = findViewById(R.id.menu);
        mNetRam = findViewById(R.id.net_ram);
        mRamPercent = findViewById(R.id.ram_percent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh timer, which the cancel in onPause matches.
        updateProgress();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the gauge updates while the screen is hidden; without this the UI task would keep
        // running every second.
        progressTimer.cancel();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer.cancel may be called more than once, so this cancel after onPause has no further
        // effect.
        progressTimer.cancel();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Gauge updates stop until the next onResume creates a new timer.
        progressTimer.cancel();
    }


    /**
     * Divides by 1024 while the value is above 1024, at most four times, and picks the matching
     * suffix. For example, 3221225472 becomes 3.00G. Exactly 1024 stays 1024.00Bytes because the
     * test is strict. No space separates the number from the unit.
     */
    public static String formatFileSize(long size) {
        String[] type = {"Bytes", "KB", "M", "G", "T"};
        int index = 0;
        double fileSize = size;
        for (int i = 1; i < 5; i++) {
            if (fileSize > 1024) {
                fileSize = fileSize / 1024;
                index++;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(fileSize) + type[index];
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request delivers no results at all.
        int i = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
    }

    public boolean isStoragePermissionGranted() {
        // Below API 23, storage permission is granted at install time, so the cleaner opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {


                startActivity(new Intent(getApplicationContext(), TrashCleanerActivity.class));
                return true;
            } else {

                // Request code 1. onRequestPermissionsResult does not open the cleaner, so after
                // the user grants permission the tile must be tapped again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            startActivity(new Intent(getApplicationContext(), TrashCleanerActivity.class));
            return true;

        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; the activity finishes only through the dialog's yes
        // button.
        dialogExit.show();
    }
}
