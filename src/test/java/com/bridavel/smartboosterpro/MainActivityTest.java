package com.bridavel.smartboosterpro;

import android.app.ActivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityManager activityManager;

    @Before
    public void setMemory() {
        activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        setMemory(4096, 1024);
    }

    private void setMemory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMb * 1024 * 1024;
        memory.availMem = availMb * 1024 * 1024;
        shadowOf(activityManager).setMemoryInfo(memory);
    }

    /** Lets the gauge's one-second timer fire on its own thread and runs what it posted. */
    private static void tick() throws InterruptedException {
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void gaugeShowsUsedRamPercentAndFollowsMemory() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        tick();
        assertEquals("76", ((TextView) activity.findViewById(R.id.ram_percent)).getText().toString());
        assertEquals("3.00G / 4.00G", ((TextView) activity.findViewById(R.id.net_ram)).getText().toString());

        setMemory(4096, 2048);
        tick();
        assertEquals("51", ((TextView) activity.findViewById(R.id.ram_percent)).getText().toString());
        assertEquals("2.00G / 4.00G", ((TextView) activity.findViewById(R.id.net_ram)).getText().toString());
        controller.pause().stop().destroy();
    }
}
