/*
 * Robolectric tests of the trash cleaner screen, driven the way a user reaches it. Before each
 * test the shadow external storage is mounted with write permission. Most tests then lay out junk
 * files with fillStorage and call openAndScan, which starts the cleaner from the main screen's
 * trash tile and waits for the scan dialog to close. The tests then read totals, row lists,
 * checkbox state, the clean button's text and the dialogs. The helpers share the activity and
 * controller fields that openAndScan sets, so it must run before any of them.
 */
package com.bridavel.smartboosterpro;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bridavel.smartboosterpro.BoostAndCoolerTest.recordTexts;
import static com.bridavel.smartboosterpro.SizeRulesTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class-wide qualifier gives a screen 1500dp tall; lastRowScrollsClearOfTheFab overrides it
 * with 640dp so that its content has to scroll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class TrashCleanerTest {

    /**
     * Shadow external storage root; every fixture path and every existence check is resolved
     * against it.
     */
    private File root;
    /**
     * Kept so that a test can drive the lifecycle itself, as the checkbox test does with pause,
     * stop and destroy.
     */
    private ActivityController<TrashCleanerActivity> controller;
    private TrashCleanerActivity activity;

    @Before
    public void mountStorage() {
        // Runs before each test and before any activity starts, so the cleaner finds storage
        // mounted and WRITE_EXTERNAL_STORAGE already granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Junk of every kind, with a folder and an APK two levels down that no category takes. */
    private void fillStorage() throws Exception {
        // Sizes are in bytes, and the expected strings divide by 1024. Ads: 4000 + 2000 + 1000 =
        // 7000, or 6.8 KB. Residue: 3000 + 1000 = 4000, or 3.9 KB. APKs: 5000 + 3000 = 8000, or
        // 7.8 KB. Other things: 6000 + 7000 = 13000, or 12.7 KB. Total: 32000, or 31.2 KB.
        file(root, ".chartboost/ad1/cache.bin", 4000);
        file(root, ".chartboost/ad2.bin", 2000);
        file(root, ".mobvista700/video.bin", 1000);
        file(root, "DCIM/.thumbnails/thumb.bin", 3000);
        file(root, ".estrongs/recycle.bin", 1000);
        file(root, "root.apk", 5000);
        file(root, "Download/app.apk", 3000);
        file(root, "Download/movie.mp4", 6000);
        file(root, "Download/deep/other.apk", 7000);
    }

    /** Opens the cleaner from the trash tile, as the app does, and waits for the scan to end. */
    private void openAndScan() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.trash_clean_layout).performClick();
        // The tile's click is only recorded by the shadow, so the intent is taken from it and
        // replayed below, letting whatever the main screen put in it reach the cleaner.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TrashCleanerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(TrashCleanerActivity.class, intent).setup();
        activity = controller.get();
        // The latest dialog right after setup is the scan dialog. Wait.until polls it every 20 ms
        // for up to 20 s, running due main-looper work each time, and fails on timeout.
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        Wait.until(() -> !scan.isShowing());
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Advancing the main looper clock by 100 ms runs work the click posted with a short delay,
        // not only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of a shown list whose label reads the given name. */
    private View row(int list, String name) {
        // Only attached child views are searched, so a row is found once its list is expanded and
        // laid out; otherwise null is returned.
        RecyclerView recycler = activity.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // getText returns a CharSequence, so contentEquals compares the text rather than the
            // object identity.
            if (name.contentEquals(((TextView) row.findViewById(R.id.label_text_cache_row)).getText())) {
                return row;
            }
        }
        return null;
    }

    private void waitForButton(String size) throws InterruptedException {
        // With 19000 bytes checked, the button must read the clean label followed by " (18.6 KB)".
        // The text is polled because it is refreshed apart from the tap.
        String expected = activity.getString(R.string.clean) + " (" + size + ")";
        Wait.until(() -> expected.contentEquals(((TextView) activity.findViewById(R.id.clean_button)).getText()));
    }

    private void assertCategory(int category, int total, String size, int list, String... names) {
        // The category title is taken as the first child of the total's parent layout.
        assertEquals(activity.getString(category), ((TextView) ((ViewGroup) text(total).getParent()).getChildAt(0)).getText().toString());
        assertEquals(size, text(total).getText().toString());
        // Red marks a category that holds junk; an empty category turns green and shows the
        // perfect text.
        assertEquals(Color.parseColor("#D50000"), text(total).getCurrentTextColor());
        // The adapter count must equal the number of names, so any extra item, such as other.apk
        // appearing on its own, fails here.
        assertEquals(names.length, ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount());
        for (String name : names) {
            assertNotNull(name, row(list, name));
        }
    }

    @Test
    public void scanListsEachCategoryWithItsSizeAndTheTotal() throws Exception {
        fillStorage();
        openAndScan();
        // Each list is expanded so that row() can find its rows.
        for (int label : new int[]{R.id.ads_label_layout, R.id.unneeded_label_layout, R.id.apk_label_layout, R.id.downloads_label_layout}) {
            tap(label);
        }
        // .chartboost shows as its children ad1 and ad2.bin, while .mobvista700 shows as one
        // folder row.
        assertCategory(R.string.remnants_of_advertising, R.id.total_ads, "6.8 KB", R.id.recycler_view_ads, "ad1", "ad2.bin", ".mobvista700");
        assertCategory(R.string.general_residue, R.id.total_unneeded, "3.9 KB", R.id.recycler_view_unneeded, ".thumbnails", ".estrongs");
        assertCategory(R.string.unnecessary_apk_files, R.id.total_apk, "7.8 KB", R.id.recycler_view_apk, "root.apk", "app.apk");
        // deep/other.apk lands here inside the folder row "deep", not in the APK list.
        assertCategory(R.string.other_things, R.id.total_down, "12.7 KB", R.id.recycler_view_downlads, "movie.mp4", "deep");
        // Rows of other things start unchecked and ad rows start checked, which is why the default
        // button total below leaves out the 13000 bytes of downloads.
        assertFalse(((CheckBox) row(R.id.recycler_view_downlads, "movie.mp4").findViewById(R.id.cache_check_cache_row)).isChecked());
        assertTrue(((CheckBox) row(R.id.recycler_view_ads, "ad1").findViewById(R.id.cache_check_cache_row)).isChecked());
        Wait.until(() -> "31.2 KB".contentEquals(text(R.id.alltotalsize).getText()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((RecyclerView) activity.findViewById(R.id.recycler_view_same)).getAdapter());
    }

    @Test
    public void emptyStorageIsPerfectAndOpensTheLooksCleanDialogWhoseBackCloses() throws Exception {
        // At 1023 bytes, one below 1024, the size stays in bytes and is grouped as "1,023 B".
        // Every junk category is empty, so the looks clean dialog opens straight after the scan.
        file(root, "Download/note.txt", 1023);
        openAndScan();
        assertEquals(activity.getString(R.string.perfect), text(R.id.total_ads).getText().toString());
        assertEquals(Color.parseColor("#00C853"), text(R.id.total_ads).getCurrentTextColor());
        assertEquals(activity.getString(R.string.perfect), text(R.id.total_unneeded).getText().toString());
        assertEquals(activity.getString(R.string.perfect), text(R.id.total_apk).getText().toString());
        assertEquals("1,023 B", text(R.id.total_down).getText().toString());
        Dialog looksClean = ShadowDialog.getLatestDialog();
        assertTrue(looksClean.isShowing());
        looksClean.findViewById(R.id.back_cl_look).performClick();
        // The back view of the looks clean dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void labelsExpandListsAndBoxesChangeWhatTheButtonWouldClean() throws Exception {
        fillStorage();
        openAndScan();
        RecyclerView ads = activity.findViewById(R.id.recycler_view_ads);
        ImageView arrow = activity.findViewById(R.id.ads_expandable);
        assertEquals(View.GONE, ads.getVisibility());
        // Each tap toggles the list between GONE and VISIBLE and swaps the arrow drawable.
        tap(R.id.ads_label_layout);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_48dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        tap(R.id.ads_label_layout);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_48dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        waitForButton("18.6 KB");
        tap(R.id.apk_checkbox);
        // Unticking APKs removes 8000 bytes: 11000 bytes gives 10.7 KB. Unticking residue as well
        // leaves the 7000 ad bytes, or 6.8 KB, and ticking it again restores 10.7 KB.
        waitForButton("10.7 KB");
        tap(R.id.unneeded_checkbox);
        waitForButton("6.8 KB");
        tap(R.id.unneeded_checkbox);
        waitForButton("10.7 KB");

        tap(R.id.downloads_label_layout);
        row(R.id.recycler_view_downlads, "movie.mp4").findViewById(R.id.cache_check_cache_row).performClick();
        // Ticking movie.mp4 adds 6000 bytes: 17000 bytes gives 16.6 KB.
        waitForButton("16.6 KB");
        tap(R.id.ads_label_layout);
        row(R.id.recycler_view_ads, "ad2.bin").findViewById(R.id.cache_check_cache_row).performClick();
        // Unticking ad2.bin removes 2000 bytes, giving 15000 bytes or 14.6 KB, and the category
        // box clears because not every ad row is still checked.
        waitForButton("14.6 KB");
        assertFalse(((CheckBox) activity.findViewById(R.id.ads_checkbox)).isChecked());

        // Closing the screen ends the once-a-second update.
        controller.pause().stop().destroy();
        // The text is blanked so that a write arriving during the next 1.5 s would show; it must
        // stay empty.
        text(R.id.clean_button).setText("");
        Wait.overASecond();
        assertEquals("", text(R.id.clean_button).getText().toString());
    }

    @Test
    public void cleanDeletesCheckedFilesEmptiesCheckedFoldersThenLooksClean() throws Exception {
        fillStorage();
        openAndScan();
        tap(R.id.downloads_label_layout);
        row(R.id.recycler_view_downlads, "movie.mp4").findViewById(R.id.cache_check_cache_row).performClick();
        tap(R.id.apk_label_layout);
        row(R.id.recycler_view_apk, "root.apk").findViewById(R.id.cache_check_cache_row).performClick();
        // 19000 default bytes, plus 6000 for movie.mp4, minus 5000 for root.apk, gives 20000 bytes
        // or 19.5 KB.
        waitForButton("19.5 KB");

        activity.findViewById(R.id.clean_button).performClick();
        // The clean button opens a cleaning dialog before any looks clean dialog exists.
        Dialog clean = ShadowDialog.getLatestDialog();
        assertTrue(clean.isShowing());
        List<String> names = new ArrayList<>();
        recordTexts(clean.findViewById(R.id.cleaning_name), names);
        // Cleaning is done once the latest dialog holds the looks clean back view.
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.back_cl_look) != null);
        assertEquals(activity.getString(R.string.cleaned), ((TextView) clean.findViewById(R.id.cleaning_name)).getText().toString());
        NumberProgressBar bar = clean.findViewById(R.id.number_progress_bar);
        assertEquals(100, bar.getProgress());
        assertEquals(Color.WHITE, bar.getReachedBarColor());
        assertEquals(Color.WHITE, bar.getTextColor());
        // The names shown include cache.bin, a file inside the checked folder row ad1, so files in
        // checked folders are reported one by one.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("cache.bin", "ad2.bin", "movie.mp4", "app.apk")));

        for (String gone : new String[]{".chartboost/ad1/cache.bin", ".chartboost/ad2.bin", ".mobvista700/video.bin",
                "DCIM/.thumbnails/thumb.bin", ".estrongs/recycle.bin", "Download/app.apk", "Download/movie.mp4"}) {
            assertFalse(gone, new File(root, gone).exists());
        }
        // Checked folders stay on disk once emptied; root.apk was unticked and deep was never
        // checked, so their files remain.
        for (String kept : new String[]{".chartboost/ad1", ".mobvista700", "DCIM/.thumbnails", ".estrongs", "root.apk",
                "Download/deep/other.apk"}) {
            assertTrue(kept, new File(root, kept).exists());
        }

        Dialog looksClean = ShadowDialog.getLatestDialog();
        assertTrue(looksClean.isShowing());
        // A back key press on the looks clean dialog also finishes the activity.
        looksClean.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanButtonDoesNothingWithNothingCheckedWhileTheFabCleansWithoutItsDialog() throws Exception {
        fillStorage();
        openAndScan();
        // After the scan this is still the latest dialog; comparing by identity later shows
        // whether any new dialog appeared.
        Dialog scan = ShadowDialog.getLatestDialog();
        waitForButton("18.6 KB");
        tap(R.id.ads_checkbox);
        tap(R.id.unneeded_checkbox);
        tap(R.id.apk_checkbox);
        // Downloads start unchecked, so clearing the three category boxes leaves 0.
        waitForButton("0");
        tap(R.id.clean_button);
        // With nothing checked, the clean button opens no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == scan);

        tap(R.id.ads_checkbox);
        waitForButton("6.8 KB");
        tap(R.id.fab);
        Wait.until(() -> ShadowDialog.getLatestDialog() != scan);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.back_cl_look));
        // The fab reaches the looks clean dialog without showing the cleaning dialog, yet still
        // deletes the checked ads (ad2.bin goes) and keeps the unchecked residue (thumb.bin
        // stays).
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.cleaning_name));
        }
        assertFalse(new File(root, ".chartboost/ad2.bin").exists());
        assertTrue(new File(root, "DCIM/.thumbnails/thumb.bin").exists());
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void lastRowScrollsClearOfTheFab() throws Exception {
        fillStorage();
        openAndScan();
        tap(R.id.downloads_label_layout);
        RecyclerView last = activity.findViewById(R.id.recycler_view_downlads);
        // The lists sit inside a layout whose parent is the NestedScrollView; scrolling by the
        // content's full height brings its end into view.
        NestedScrollView scroll = (NestedScrollView) ((View) last.getParent()).getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        View box = last.findViewHolderForAdapterPosition(last.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.cache_check_cache_row);
        Rect boxRect = new Rect();
        Rect fabRect = new Rect();
        assertTrue(box.getGlobalVisibleRect(boxRect));
        activity.findViewById(R.id.fab).getGlobalVisibleRect(fabRect);
        // The last row's checkbox must be visible and must not overlap the fab once scrolled to
        // the end.
        assertFalse(boxRect + " under " + fabRect, Rect.intersects(boxRect, fabRect));
    }
}
