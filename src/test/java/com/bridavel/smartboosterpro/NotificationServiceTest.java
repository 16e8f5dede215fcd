/*
 * Checks the background service that MainActivity starts: its foreground notification, its restart
 * after the task is removed, and its junk warning. The warning rests on files laid out under
 * /storage/emulated/0, 210 MB in places the service counts and 300 MB it must skip. Each test
 * starts the service through MainActivity, builds it from the intent that activity started, and
 * waits for its scan before reading notification id 1.
 */
package com.bridavel.smartboosterpro;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

import static com.bridavel.smartboosterpro.SizeRulesTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service scans the device's own storage path, so each test fills /storage/emulated/0 on this
 * machine with sparse files and removes what it made afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private static final long MB = 1024 * 1024;
    private final File storage = new File("/storage/emulated/0");
    private File made;
    private boolean existed;
    private Application app;

    @Before
    public void fillStorage() throws Exception {
        existed = storage.exists();
        // made climbs to the highest missing ancestor of the storage path, so teardown removes
        // each directory the test created and no more.
        made = storage;
        while (!made.getParentFile().exists()) {
            made = made.getParentFile();
        }
        // Refuses to run over a storage folder that already holds files, since teardown deletes
        // the whole tree under made.
        assertTrue("storage/emulated/0 already holds files", !storage.exists() || storage.list().length == 0);
        // The five counted files add up to 50 + 50 + 50 + 30 + 30 = 210 MB.
        file(storage, ".chartboost/ad1/cache.bin", 50 * MB);
        file(storage, ".mobvista700/video.bin", 50 * MB);
        file(storage, "DCIM/.thumbnails/thumbs.bin", 50 * MB);
        file(storage, ".estrongs/recycle.bin", 30 * MB);
        file(storage, "Download/old.apk", 30 * MB);
        // Not junk for the service: an APK at the root, one two levels down, and other downloads.
        file(storage, "root.apk", 100 * MB);
        file(storage, "Download/deep/other.apk", 100 * MB);
        file(storage, "Download/movie.mp4", 100 * MB);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void removeStorage() throws Exception {
        try (Stream<java.nio.file.Path> paths = Files.walk(made.toPath())) {
            // Reverse order puts each file before its directory, because File.delete removes a
            // directory only once it is empty.
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        // A storage folder that existed before the test is put back, empty.
        if (existed) {
            storage.mkdirs();
        }
    }

    private NotificationService startFromMainActivity() throws Exception {
        // Each call builds a new MainActivity and a new service from the intent it started; only
        // create is called, so the scan runs without onStartCommand.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        NotificationService service = Robolectric.buildService(NotificationService.class, started).create().get();
        Wait.forAsyncTasks();
        return service;
    }

    private Notification junkWarning() {
        // Id 1 holds the junk warning; null if none was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void staysInTheForegroundWithABoostNotificationAndRestartsWhenRemoved() throws Exception {
        NotificationService service = startFromMainActivity();
        ShadowService shadow = shadowOf(service);
        // The service stays in the foreground under id 121, with a notification that opens the
        // boost screen.
        assertEquals(121, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("service_channel", notification.getChannelId());
        assertEquals(app.getString(R.string.one_click_boost), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.speed_up_your_device_service_notification), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_app, notification.getSmallIcon().getResId());
        assertEquals(BoostActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // START_STICKY asks Android to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));

        service.onTaskRemoved(new Intent());
        // Removing the task schedules an elapsed-realtime alarm 100 ms ahead; Robolectric's clock
        // stands still until the looper is idled, so the expected time is exact.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 100, alarm.getTriggerAtMs());
        assertTrue(shadowOf(alarm.operation).isService());
        assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void warnsOfJunkAbove200MbCountingOnlyTheKnownPlaces() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startFromMainActivity();
        Notification warning = junkWarning();
        assertNotNull(warning);
        assertEquals("tag21", warning.getChannelId());
        assertEquals(app.getString(R.string.storage_problem_detected_notification_junk), warning.extras.getString(Notification.EXTRA_TITLE));
        // The 210 MB counted, in the form ByteConverter.toSizeNet gives; counting the skipped
        // files too would have made it 510 MB.
        assertEquals(app.getString(R.string.junk_ntf) + " 210 MB", warning.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(TrashCleanerActivity.class.getName(), shadowOf(warning.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noWarningAt200MbOrLessWithoutPermissionOrWithTheSettingOff() throws Exception {
        // No storage permission yet, so nothing is scanned and no warning appears.
        startFromMainActivity();
        assertNull(junkWarning());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPrefsManager.putBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, false);
        startFromMainActivity();
        assertNull(junkWarning());

        SharedPrefsManager.putBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, true);
        // Shrinking the recycle file to 20 MB leaves exactly 200 MB, which must not warn: the
        // limit is strictly above 200 MB.
        file(storage, ".estrongs/recycle.bin", 20 * MB);
        startFromMainActivity();
        assertNull(junkWarning());

        // The next run comes five hours after the first, and sees what changed meanwhile.
        file(storage, ".estrongs/recycle.bin", 21 * MB);
        // A minute short of five hours nothing new is posted; the last minute brings the rescan,
        // which finds 201 MB and warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5).minusMinutes(1));
        Wait.forAsyncTasks();
        assertNull(junkWarning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Wait.forAsyncTasks();
        assertEquals(app.getString(R.string.junk_ntf) + " 201 MB", junkWarning().extras.getString(Notification.EXTRA_TEXT));
    }
}
