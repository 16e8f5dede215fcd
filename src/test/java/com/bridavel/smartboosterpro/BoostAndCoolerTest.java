/*
 * Drives the boost and cooler screens the way a user reaches them, from a main-screen tile,
 * against a package manager and usage stats filled by hand. Each test installs apps and adds usage
 * records, then opens the screen with the intent the tile started. It records every label the scan
 * shows and waits for the success panel. The platform signature installed in setUp is what sets
 * Phone apart from Mail and Maps, so both lists must hold only those two. With no usage records
 * added, both screens must send the user to the usage-access settings instead.
 */
package com.bridavel.smartboosterpro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoostAndCoolerTest {

    /**
     * Shared by the "android" package and by Phone; the scans must leave out any app that carries
     * it.
     */
    private static final Signature PLATFORM = new Signature("0a0b0c");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed before every test so the "android" package carries PLATFORM, which makes an
        // app signed with the same key count as part of the system.
        install("android", "Android System", PLATFORM);
    }

    private void install(String packageName, String label, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Robolectric's package manager answers package info and labels from this entry, and the
        // icon is set separately because the cooler checks that an app icon is drawn.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /** Recent apps: two ordinary ones and one signed like the platform, used in the last minute. */
    private void recentApps() {
        install("com.example.mail", "Mail", new Signature("01"));
        install("com.example.maps", "Maps", new Signature("02"));
        install("com.android.phone", "Phone", PLATFORM);
        // Stamps are taken from the real clock, with first use 30 s ago and last use 1 s ago, so
        // each app falls inside a recent window.
        long now = System.currentTimeMillis();
        // Robolectric keeps stats per interval type, where Android answers INTERVAL_BEST from the daily ones.
        for (int interval : new int[]{UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_BEST}) {
            // Phone is recorded too, so a scan that skipped the signature check would show three
            // labels instead of two.
            for (String packageName : new String[]{"com.example.mail", "com.android.phone", "com.example.maps"}) {
                shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(interval,
                        ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                                .setFirstTimeStamp(now - 30000).setLastTimeStamp(now - 1000).build());
            }
        }
    }

    /** Creates the screen that a main-screen tile starts, as Android would, recording each label shown. */
    private <T extends Activity> ActivityController<T> openFromTile(int tile, Class<T> screen, List<String> shown) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen is not built directly: the tile is clicked, the started intent must name the
        // expected class, and that class is built from the same intent, so whatever the intent
        // carries reaches the screen.
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start();
        // The watcher goes on after create and start but before the caller resumes the screen, so
        // labels written from then on are recorded.
        recordTexts(controller.get().findViewById(R.id.cleaning_app), shown);
        return controller;
    }

    /** Adds each text that the view is given to the list. */
    static void recordTexts(TextView view, List<String> texts) {
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per setText, so a label shown twice would appear twice and fail the
                // comparison with the expected list.
                texts.add(s.toString());
            }
        });
    }

    /**
     * The success view's id is passed in because each screen has its own panel, which must stay
     * hidden when access is missing.
     */
    private void assertAskedForUsageAccess(Activity activity, int success) {
        assertEquals(app.getString(R.string.allow_usage_settings_permission_grand_text), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.findViewById(success).getVisibility());
    }

    @Test
    public void boostListsAndClosesRecentNonSystemAppsThenShowsSuccess() throws Exception {
        recentApps();
        List<String> shown = new ArrayList<>();
        ActivityController<BoostActivity> controller = openFromTile(R.id.speed_booster_layout, BoostActivity.class, shown).resume().visible();
        BoostActivity boost = controller.get();
        View success = boost.findViewById(R.id.boost_success_layout);
        // The success panel turning visible is the signal that the scan has finished with every
        // app.
        Wait.until(() -> success.getVisibility() == View.VISIBLE);
        // Only which labels appear is checked, not their order, so the list is sorted before
        // comparing.
        Collections.sort(shown);
        assertEquals(Arrays.asList("Mail", "Maps"), shown);
        // Robolectric's ActivityManager keeps only the package last passed to
        // killBackgroundProcesses, so either Mail or Maps is accepted.
        String killed = shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
        assertTrue(killed.equals("com.example.mail") || killed.equals("com.example.maps"));

        // The detective moves every second while the screen is up, and no longer once it is closed.
        ImageView detective = boost.findViewById(R.id.detective);
        Wait.until(() -> !shadowOf(detective).getAnimations().isEmpty());
        // Animations recorded before destroy are cleared so that only ones started afterwards
        // count; after more than a second with the screen gone, none may appear.
        controller.pause().stop().destroy();
        shadowOf(detective).clearAnimations();
        Wait.overASecond();
        assertTrue(shadowOf(detective).getAnimations().isEmpty());
    }

    @Test
    public void coolerSpinsTheFanExplodesEachIconAndStopsAtSuccess() throws Exception {
        recentApps();
        List<String> shown = new ArrayList<>();
        ActivityController<DeviceCoolerActivity> controller = openFromTile(R.id.phone_cooler_layout, DeviceCoolerActivity.class, shown);
        DeviceCoolerActivity cooler = controller.get();
        ImageView fan = cooler.findViewById(R.id.fan_cooler);
        // The fan already spins after create and start, before the screen resumes.
        assertNotNull(fan.getAnimation());
        controller.resume().visible();
        View success = cooler.findViewById(R.id.cool_success_layout);
        Wait.until(() -> success.getVisibility() == View.VISIBLE);
        Collections.sort(shown);
        assertEquals(Arrays.asList("Mail", "Maps"), shown);
        // Once cooling ends the fan's animation has been removed.
        assertNull(fan.getAnimation());
        assertNotNull(((ImageView) cooler.findViewById(R.id.app_icon)).getDrawable());
        // Each icon's explosion runs in a layer laid over the activity's content.
        assertTrue(((ViewGroup) cooler.findViewById(android.R.id.content)).getChildCount() > 1);
    }

    @Test
    public void withoutUsageAccessBothScreensAskForItAndScanNothing() {
        // No usage stats are added here, so neither screen has anything to list.
        BoostActivity boost = openFromTile(R.id.speed_booster_layout, BoostActivity.class, new ArrayList<>()).resume().get();
        assertAskedForUsageAccess(boost, R.id.boost_success_layout);
        DeviceCoolerActivity cooler = openFromTile(R.id.phone_cooler_layout, DeviceCoolerActivity.class, new ArrayList<>()).resume().get();
        assertAskedForUsageAccess(cooler, R.id.cool_success_layout);
    }
}
