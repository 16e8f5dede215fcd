/*
 * Exercises the main screen and the screens reached from it: the RAM gauge, the tiles, the menu,
 * rate and exit dialogs, the launch counter, the notification switch and the about page. Memory
 * figures come from the shadowed ActivityManager, reset to 4096 MB total and 1024 MB free before
 * each test. The gauge is read only after tick has let its timer fire and the main looper run what
 * it posted. Started activities are taken from the shadow's queue one at a time, so each click is
 * checked right after it is made.
 */
package com.bridavel.smartboosterpro;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityManager activityManager;

    @Before
    public void setMemory() {
        activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        // 4096 MB total with 1024 MB free, which the gauge first shows as 76 and 3.00G / 4.00G.
        setMemory(4096, 1024);
    }

    private void setMemory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Megabytes to bytes, the unit ActivityManager.MemoryInfo holds.
        memory.totalMem = totalMb * 1024 * 1024;
        memory.availMem = availMb * 1024 * 1024;
        shadowOf(activityManager).setMemoryInfo(memory);
    }

    /** Lets the gauge's one-second timer fire on its own thread and runs what it posted. */
    private static void tick() throws InterruptedException {
        // The real sleep lets the timer's own thread fire; idling the paused main looper for a
        // second then runs the updates it posted, without which the TextViews keep their old text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String startedClass(ShadowActivity activity) {
        // Pops the next started intent; a click that started nothing leaves null and this throws
        // NullPointerException.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first, children in index order, returning the first exact match or null; contentEquals
     * compares characters, so styled text still matches a plain string.
     */
    static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gaugeShowsUsedRamPercentFollowsMemoryAndStopsWhilePaused() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        tick();
        // 3072 of 4096 MB used shows as 76, and the byte figures read used over total as 3.00G /
        // 4.00G.
        assertEquals("76", text(activity, R.id.ram_percent));
        assertEquals("3.00G / 4.00G", text(activity, R.id.net_ram));

        // Half the memory free: the gauge must move to 51 and 2.00G / 4.00G.
        setMemory(4096, 2048);
        tick();
        assertEquals("51", text(activity, R.id.ram_percent));
        assertEquals("2.00G / 4.00G", text(activity, R.id.net_ram));

        // While paused the timer must not update, so the figure stays 51 although free memory rose
        // to 3 GB.
        controller.pause();
        setMemory(4096, 3072);
        tick();
        assertEquals("51", text(activity, R.id.ram_percent));
        controller.resume();
        tick();
        // After resume it catches up: 1 GB used shows as 25, and as 1024.00M because
        // formatFileSize moves to the next unit only above 1024.
        assertEquals("25", text(activity, R.id.ram_percent));
        assertEquals("1024.00M / 4.00G", text(activity, R.id.net_ram));
        controller.pause().stop().destroy();
    }

    @Test
    public void tilesOpenTheirScreensAndTrashAsksForStorageFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.speed_booster_layout).performClick();
        assertEquals(BoostActivity.class.getName(), startedClass(shadow));
        // The speed-now button opens the same boost screen as the tile.
        activity.findViewById(R.id.speed_now_layout).performClick();
        assertEquals(BoostActivity.class.getName(), startedClass(shadow));
        activity.findViewById(R.id.phone_cooler_layout).performClick();
        assertEquals(DeviceCoolerActivity.class.getName(), startedClass(shadow));

        // Without storage permission the trash tile asks for WRITE_EXTERNAL_STORAGE with request
        // code 1; Robolectric records that request as a started permission activity and nothing
        // after it, so the cleaner is not opened.
        activity.findViewById(R.id.trash_clean_layout).performClick();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        // A cancelled request answers with no results.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);

        // Once granted, the same click goes straight to the cleaner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.trash_clean_layout).performClick();
        assertEquals(TrashCleanerActivity.class.getName(), startedClass(shadow));
    }

    @Test
    public void menuRowsOpenSettingsAboutFeedbackAndRate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.menu).performClick();
        // The activity shows the same Dialog again on each menu click, which is why this reference
        // still works after it has been closed.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.menu_dialog_close).performClick();
        assertFalse(menu.isShowing());

        activity.findViewById(R.id.menu).performClick();
        // Settings leaves the menu open, while About closes it.
        menu.findViewById(R.id.ly_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), startedClass(shadow));
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.ly_about).performClick();
        assertEquals(AboutActivity.class.getName(), startedClass(shadow));
        assertFalse(menu.isShowing());

        activity.findViewById(R.id.menu).performClick();
        menu.findViewById(R.id.ly_feedback).performClick();
        // Feedback opens a mail composer whose body includes an Android version line.
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android: "));

        activity.findViewById(R.id.menu).performClick();
        menu.findViewById(R.id.ly_rate).performClick();
        // The rate dialog is a DialogFragment whose transaction runs on the main looper, so the
        // looper is idled before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        DialogFragment rate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("plain-dialog");
        assertTrue(rate.getDialog().isShowing());
        View dialogContent = rate.getDialog().getWindow().getDecorView();
        assertNotNull(findByText(dialogContent, activity.getString(R.string.app_name)));
        // Rate opens this package's store listing.
        findByText(dialogContent, "Rate").performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bridavel.smartboosterpro", store.getDataString());

        activity.findViewById(R.id.menu).performClick();
        menu.findViewById(R.id.ly_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second rate click makes a fresh fragment, so it is looked up again; its Feedback
        // button leads to the same mail link as the menu row.
        rate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("plain-dialog");
        findByText(rate.getDialog().getWindow().getDecorView(), "Feedback").performClick();
        assertEquals("mailto:support@mail.example", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsExitDialogWhoseNoStaysAndYesFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back shows the exit dialog; No only dismisses it and the activity keeps running.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_no_exit).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The second back press shows the same dialog instance, and Yes finishes the activity.
        exit.findViewById(R.id.dialog_yes_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCreationAddsOneLaunch() {
        // Each setup runs onCreate once, so the stored count is 2; the -1 default makes a missing
        // key fail rather than pass.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getLong(Utils.LAUNCH_FIRST, -1));
    }

    @Test
    public void settingsSwitchStartsOnAndStoresEachChangeForTheService() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Switch notification = controller.get().findViewById(R.id.notification_switch);
        // Starts checked with nothing stored; the click stores false, read back with a true
        // default so a missing key would fail.
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(SharedPrefsManager.getBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, true));

        // A new settings screen shows the stored false; clicking again stores true, read with a
        // false default.
        Switch again = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.notification_switch);
        assertFalse(again.isChecked());
        again.performClick();
        assertTrue(SharedPrefsManager.getBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, false));
    }

    @Test
    public void aboutPageShowsItsItemsAndPrivacyOpensTheBrowser() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View page = activity.findViewById(android.R.id.content);
        assertNotNull(findByText(page, "Version 2.1-r"));
        assertNotNull(findByText(page, "Connect with us"));
        View privacy = findByText(page, "Privacy - Policy");
        // The privacy text may have no listener of its own, so the walk climbs to the first parent
        // that handles clicks; if none does it runs off the root and fails.
        while (!privacy.hasOnClickListeners()) {
            privacy = (View) privacy.getParent();
        }
        privacy.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://privacy.example/privacy-policy.html", browser.getDataString());
    }
}
