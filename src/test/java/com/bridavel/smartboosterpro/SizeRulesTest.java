/*
 * Pins down, with exact inputs, the helpers the rest of the code builds on: formatFileSize,
 * ByteConverter, the RAM readers, the two folder-size walks and the preference wrappers.
 */
package com.bridavel.smartboosterpro;

import android.app.ActivityManager;
import android.content.Context;

import com.bridavel.smartboosterpro.management.ByteConverter;
import com.bridavel.smartboosterpro.management.RamManagement;
import com.bridavel.smartboosterpro.management.RamNrt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The size and memory rules that the gauge, the junk warning and the trash cleaner rest on. */
@RunWith(RobolectricTestRunner.class)
public class SizeRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes parent folders and sets the length without writing data; an existing file is cut or
     * grown to the new length, which NotificationServiceTest uses to resize the recycle file.
     */
    static File file(File parent, String name, long length) throws Exception {
        File file = new File(parent, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    @Test
    public void formatFileSizeDividesOnlyAboveStrictly1024() {
        // The unit changes only above 1024, so 1024 bytes stays in Bytes while 1025 becomes
        // 1.00KB, as 1025 / 1024 rounds to 1.00.
        assertEquals("0.00Bytes", MainActivity.formatFileSize(0));
        assertEquals("1024.00Bytes", MainActivity.formatFileSize(1024));
        assertEquals("1.00KB", MainActivity.formatFileSize(1025));
        assertEquals("1.50KB", MainActivity.formatFileSize(1536));
        // 1 MiB is exactly 1024 KB and so stays in KB.
        assertEquals("1024.00KB", MainActivity.formatFileSize(1024 * 1024));
        assertEquals("3.00G", MainActivity.formatFileSize(3221225472L));
        assertEquals("2.00T", MainActivity.formatFileSize(2L << 40));
        // T is the largest unit, so 2^51 bytes reads 2048.00T.
        assertEquals("2048.00T", MainActivity.formatFileSize(2L << 50));
    }

    @Test
    public void byteConverterPicksThePowerOf1024() {
        // Zero and negative sizes both give "0".
        assertEquals("0", ByteConverter.toSize(0));
        assertEquals("0", ByteConverter.toSize(-5));
        // Below 1024 the count stays in bytes with digit grouping, 1023 reading "1,023 B".
        assertEquals("1,023 B", ByteConverter.toSize(1023));
        assertEquals("1 KB", ByteConverter.toSize(1024));
        assertEquals("1.5 KB", ByteConverter.toSize(1536));
        assertEquals("2 G", ByteConverter.toSize(2147483648L));
        // toSizeNet spells a single byte as "1 Byte"; the 210 MB form is the one the junk warning
        // shows.
        assertEquals("1 Byte", ByteConverter.toSizeNet(1));
        assertEquals("210 MB", ByteConverter.toSizeNet(210L * 1024 * 1024));
        assertEquals("0", ByteConverter.toSizeNet(0));
        assertEquals(1.0f, ByteConverter.getMB(1048576), 0f);
        assertEquals(200.0f, ByteConverter.getMB(200L * 1024 * 1024), 0f);
    }

    @Test
    public void ramFiguresAreBytesButFreeMemoryIsWholeMegabytes() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4294967296L;
        // 1.5 GiB plus one byte short of another MiB: getFreeMemorySize truncates to 1536 whole
        // MB, while the byte readers return the exact sum.
        memory.availMem = 1610612736L + 1048575;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        assertEquals(4294967296L, RamManagement.totalRamSize(context));
        assertEquals(1536, RamManagement.getFreeMemorySize(context));
        assertEquals(1610612736L + 1048575, RamManagement.getFreeMemorySize1(context));
        assertEquals(4294967296L, RamNrt.totalRamSize(context));
        assertEquals(1610612736L + 1048575, RamNrt.getFreeMemorySize(context));
        // Both readers return 0 for a null context instead of throwing.
        assertEquals(0, RamManagement.totalRamSize(null));
        assertEquals(0, RamNrt.getFreeMemorySize(null));
    }

    @Test
    public void folderSizesSumNestedFiles() throws Exception {
        File root = folder.newFolder("root");
        file(root, "a.bin", 1000);
        file(root, "sub/b.bin", 2000);
        file(root, "sub/deeper/c.bin", 300);
        new File(root, "empty").mkdirs();
        // 1000 + 2000 + 300 = 3300; the empty folder adds nothing, and both implementations must
        // agree.
        assertEquals(3300, NotificationService.getFolderSize(root));
        assertEquals(3300, TrashCleanerActivity.getFolderSize(root));
        assertEquals(2300, TrashCleanerActivity.getFolderSize(new File(root, "sub")));
        // A plain file measures as its own length.
        assertEquals(1000, NotificationService.getFolderSize(new File(root, "a.bin")));
        assertEquals(0, NotificationService.getFolderSize(new File(root, "empty")));
    }

    @Test
    public void preferencesGiveTheirDefaultsUntilSet() {
        // Binds the static wrapper to the application's preferences before any read.
        SharedPrefsManager.init(RuntimeEnvironment.getApplication());
        assertTrue(SharedPrefsManager.getBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, true));
        assertEquals(0, SharedPrefsManager.getLong(Utils.LAUNCH_FIRST, 0));
        // launchPass stores one launch, which a fresh LaunchStatus reads back.
        new LaunchStatus(RuntimeEnvironment.getApplication()).launchPass();
        assertEquals(1, new LaunchStatus(RuntimeEnvironment.getApplication()).getLaunch());
        SharedPrefsManager.putBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, false);
        assertEquals(false, SharedPrefsManager.getBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, true));
    }
}
