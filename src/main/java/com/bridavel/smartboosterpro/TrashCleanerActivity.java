/*
 * Scans external storage for leftover files in four categories, lists them in collapsible cards
 * with per-row and per-category checkboxes, and deletes the checked ones. On creation the scan
 * dialog opens and a chain of background tasks runs in a fixed order, each starting the next from
 * its onPostExecute: ad leftovers, residue folders, APK files, then the Download folder, after
 * which the dialog closes. Each category keeps a list of holders plus parallel lists of name,
 * path, icon, size and checked flag; the scan tasks fill these lists and a one-second timer reads
 * them to total the checked bytes for the clean button. Cleaning deletes the checked paths,
 * empties the lists, measures the same places again and shows a result dialog and an interstitial
 * ad.
 */
package com.bridavel.smartboosterpro;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.mobiwise.library.ProgressLayout;

import com.bridavel.smartboosterpro.adapter.ads.AdsAdapter;
import com.bridavel.smartboosterpro.adapter.ads.AdsHolder;
import com.bridavel.smartboosterpro.adapter.apk.ApkAdapter;
import com.bridavel.smartboosterpro.adapter.apk.ApkHolder;
import com.bridavel.smartboosterpro.adapter.downloads.DownloadsAdapter;
import com.bridavel.smartboosterpro.adapter.downloads.DownloadsHolder;
import com.bridavel.smartboosterpro.adapter.same.SameAdapter;
import com.bridavel.smartboosterpro.adapter.same.SameHolder;
import com.bridavel.smartboosterpro.adapter.unneeded.UnneededAdapter;
import com.bridavel.smartboosterpro.adapter.unneeded.UnneededHolder;
import com.bridavel.smartboosterpro.list.AppListItem;
import com.bridavel.smartboosterpro.management.ByteConverter;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class TrashCleanerActivity extends AppCompatActivity {

    private FloatingActionButton floatingActionButton;
    private TextView allTotalSize, totalAdsInL, adsNameScan, adsTextScan, scanSize, unneededNameScan, unneededTextScan;
    private TextView apkNameScan, apkTextScan, downloadsNameScan, downloadsTextScan, totalUnnededInL, totalDownloadsInL, totalApkInL;
    private Button cleanButton;
    private CheckBox adsCheckBox, unneededCheckbox, apkCheckbox, downloadsCheckScan, cacheCheckScan, sameCheckBox, adsCheckScan, apkCheckScan, unneededCheckScan;
    /**
     * Broom image in the clean dialog; TaskClean animates it and swaps it between two drawables on
     * each repeat of the swing.
     */
    ImageView ani;

    /**
     * Sum in bytes of every checked row across the ads, residue, APK and downloads cards, rebuilt
     * from zero on each timer tick. The clean button starts cleaning only while this is above
     * zero.
     */
    private long allCheckedSizeSButton = 0;
    /**
     * Per-category totals in bytes, added to by the scan tasks as rows are found. Each card shows
     * its own total, or the perfect label when the converted value reads "0". TaskClean resets
     * every one of them except sameSize.
     */
    private long adsSize = 0, unneededSize = 0, apkSize = 0, downloadsSize = 0,sameSize = 0;

    /**
     * Running total of all bytes found, raised by every scan task as it adds a row. The scan
     * dialog shows it live and the timer puts it in the header. Below 1024 at the end of the scan
     * it brings up the clean-looking dialog, and it returns to zero after cleaning.
     */
    long totalSizeInAsyncTask = 0;
    private ProgressLayout cacheProgressScan, downloadsProgressScan, adsProgressScan, apkProgressScan, unneededProgressScan;
    private TextView cachePackNameScan;

    /**
     * Rows of the ads card. Every holder receives the same five parallel lists below, and row i
     * reads its values at index i. An entry must therefore go into each list before the matching
     * holder is appended, so that all six sizes stay equal.
     */
    private ArrayList<AdsHolder> adsData;
    private List<String> adsLocation;
    private List<String> adsName;
    private List<Drawable> adsIcon;
    private List<Long> adsSizeInCard;
    private List<Boolean> adsChecked;
    private RecyclerView adsRecyclerview;
    /**
     * Created in ads() but attached to its recycler view only when AdsScan finishes, after the
     * background thread has stopped adding rows.
     */
    private RecyclerView.Adapter adsAdapter;
    private ImageView expandIcAds, expandIcUnneeded, expandIcApk, expandIcSame, expandIcDownloads;

    private ArrayList<UnneededHolder> unneededData;
    private List<String> unneededLocation;
    private List<String> unneededName;
    private List<Drawable> unneededIcon;
    private List<Long> unneededSizeInCard;
    private List<Boolean> unneededChecked;
    private RecyclerView unnededRecyclerview;
    private RecyclerView.Adapter unneededAdapter;

    private ArrayList<ApkHolder> apkData;
    private List<String> apkLocation;
    private List<String> apkName;
    private List<Drawable> apkIcon;
    private List<Long> apkSizeInCard;
    private List<Boolean> apkChecked;
    private RecyclerView apkRecyclerview;
    private RecyclerView.Adapter apkAdapter;

    private ArrayList<DownloadsHolder> downloadsData;
    private List<String> downloadsLocation;
    private List<String> downloadsName;
    private List<Drawable> downloadsIcon;
    private List<Long> downloadsSizeInCard;
    private List<Boolean> downloadsChecked;
    private RecyclerView downloadsRecyclerview;
    private RecyclerView.Adapter downloadsAdapter;

    /**
     * The duplicate card keeps two parallel sets of lists, suffixed 1 and 2, one set for each file
     * of a pair.
     */
    private ArrayList<SameHolder> sameData;
    private List<String> sameLocation1;
    private List<String> sameName1;
    private List<String> sameLocation2;
    private List<String> sameName2;
    private List<Drawable> sameIcon1;
    private List<Drawable> sameIcon2;
    private List<Long> sameSizeInCard1;
    private List<Long> sameSizeInCard2;
    private List<Boolean> sameChecked1;
    private List<Boolean> sameChecked2;
    private RecyclerView sameRecyclerview;
    private RecyclerView.Adapter sameAdapter;

    /**
     * dialogScan stays up from creation until DownloadsFileScan ends, and the timer skips its
     * ticks while it shows. dialogClean shows the deletion progress.
     */
    private Dialog dialogScan,dialogClean;
    /**
     * Built anew by cleanLooksDialog on each call; shown after cleaning, or after a scan that
     * found under 1024 bytes.
     */
    Dialog cleanLooks;

    private Method mGetPackageSizeInfoMethod;
    /**
     * TaskClean invokes this through reflection inside a catch-all, so a failed call has no effect
     * on the rest of the cleaning.
     */
    private Method mFreeStorageAndNotifyMethod;

    private Storage storage;
    /**
     * Started in checks() and cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_cleaner);

        // Initialised before anything reads preferences; ReScan later reads a value through it.
        SharedPrefsManager.init(getApplicationContext());

        // The interstitial starts loading here, long before ReScan shows it once cleaning has
        // finished.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The order matters. findView binds cleanButton, which fab() then wires, and each card
        // method creates its lists and adapter before any scan task can add to them.
        findView();
        ads();
        fab();
        unneeded();
        apk();
        same();
        downloads();
        cleanDialog();

        // scanDialog binds the dialog views and also starts the first scan task, so it has to run
        // after all the card lists exist.
        scanDialog();
        dialogScan.show();

        // The timer starts last because its first tick, 2 ms later, reads dialogScan, which must
        // already exist.
        checks();
    }

    /**
     * Builds the full-screen, non-cancelable scan dialog and binds the progress layout, label,
     * current-name text and done checkbox of each of its four rows.
     */
    private void scanDialog(){
        dialogScan = new Dialog(this,R.style.AppTheme);
        dialogScan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogScan.setContentView(R.layout.cleaner_scan_dialog);
        dialogScan.setCancelable(false);
        scanSize = dialogScan.findViewById(R.id.scan_size);

        adsProgressScan = dialogScan.findViewById(R.id.progressLayoutAds);
        adsTextScan = dialogScan.findViewById(R.id.ads_text);
        adsNameScan = dialogScan.findViewById(R.id.ads_name);
        adsCheckScan = dialogScan.findViewById(R.id.ads_checkbox_scandialog) ;

        unneededProgressScan = dialogScan.findViewById(R.id.progressLayoutUnneeded);
        unneededTextScan = dialogScan.findViewById(R.id.unneeded_text);
        unneededNameScan = dialogScan.findViewById(R.id.unneeded_name) ;
        unneededCheckScan = dialogScan.findViewById(R.id.unneeded_checkbox_scandialog) ;

        apkProgressScan = dialogScan.findViewById(R.id.progressLayoutApk);
        apkTextScan = dialogScan.findViewById(R.id.apk_text);
        apkNameScan = dialogScan.findViewById(R.id.apk_name) ;
        apkCheckScan = dialogScan.findViewById(R.id.apk_checkbox_scandialog) ;

        downloadsProgressScan = dialogScan.findViewById(R.id.progressLayoutDownloads);
        downloadsTextScan = dialogScan.findViewById(R.id.downloads_text);
        downloadsNameScan = dialogScan.findViewById(R.id.downloads_name) ;
        downloadsCheckScan = dialogScan.findViewById(R.id.downloads_checkbox_scandialog) ;

        // Starts the chain AdsScan, UnneededScan, ApkFileScan, DownloadsFileScan. execute runs
        // onPreExecute at once on this thread, so the views above must be bound before this call.
        new AdsScan().execute() ;


    }

        /**
         * Views of the clean dialog. cleanDialog binds them and TaskClean's progress and
         * completion callbacks update them.
         */
        NumberProgressBar numberProgressBar;
        TextView deletedFileTextCleanDialog,cleanSizeCleanDialog;
        RelativeLayout cleaningRelativeLayout,cleanSuccessLayout;

    /**
     * Builds the non-cancelable clean dialog without showing it. The clean button shows it just
     * before starting TaskClean.
     */
    private void cleanDialog(){
        dialogClean = new Dialog(this,R.style.AppTheme);
        dialogClean.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogClean.setContentView(R.layout.clean_dialog);
        dialogClean.setCancelable(false);

        ani = dialogClean.findViewById(R.id.ani);
        deletedFileTextCleanDialog = dialogClean.findViewById(R.id.cleaning_name);
        numberProgressBar = dialogClean.findViewById(R.id.number_progress_bar);
        cleanSizeCleanDialog = dialogClean.findViewById(R.id.clean_mb_clean_dialog);
        cleaningRelativeLayout = dialogClean.findViewById(R.id.cleaning_rl);
        cleanSuccessLayout = dialogClean.findViewById(R.id.clean_success_rl);
    }

    /**
     * Builds and shows the non-cancelable result dialog. Its back row goes through onBackPressed,
     * while the hardware back key closes the activity.
     */
    private void cleanLooksDialog(){
        cleanLooks = new Dialog(this,R.style.AppTheme);
        cleanLooks.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cleanLooks.setContentView(R.layout.clean_looks_dialog);
        cleanLooks.setCancelable(false);

        LinearLayout backCleanLookDialog = cleanLooks.findViewById(R.id.back_cl_look);
        backCleanLookDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Returning true consumes every key event, not only back, so no key reaches the dialog's
        // own handling.
        cleanLooks.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });

        cleanLooks.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling ticks, which would otherwise keep posting work that touches this
        // activity's views.
        timer.cancel();
    }

    /**
     * True only when the permission is currently granted to the given context.
     */
    private static boolean hasPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decides whether TaskClean attempts the reflective cache-freeing call.
     */
    public static boolean canCleanInternalCache(Context context){
        return hasPermission(context, Manifest.permission.CLEAR_APP_CACHE);
    }

    public static boolean canCleanExternalCache(Context context){
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the bytes under a path: a file's length, or the recursive sum over a directory's
     * whole tree. Example: a folder holding files of 10 and 20 bytes and a subfolder with one
     * 5-byte file gives 35. A missing path is not a directory, so it yields its length of 0. A
     * directory whose listing returns null throws NullPointerException, as declared.
     */
    public static long getFolderSize(File file) throws NullPointerException {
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

    /**
     * Binds the header total and the clean button, which fab() and the timer both need.
     */
    private void findView()
    {
        allTotalSize = findViewById(R.id.alltotalsize) ;
        cleanButton = findViewById(R.id.clean_button) ;

    }

    /**
     * Sets up the ads card: creates its lists, the collapsed recycler view, and the handlers for
     * the expand row and the category checkbox. It also obtains the internal storage helper.
     */
    private void ads(){
        storage = SimpleStorage.getInternalStorage(getApplicationContext());

        totalAdsInL = findViewById(R.id.total_ads) ;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayout.VERTICAL, false);
        adsData = new ArrayList<AdsHolder>();
        adsCheckBox = findViewById(R.id.ads_checkbox) ;
        adsLocation = new ArrayList<>();
        adsName = new ArrayList<>();
        adsIcon = new ArrayList<>();
        adsSizeInCard = new ArrayList<>();
        adsChecked = new ArrayList<>();
        adsRecyclerview = findViewById(R.id.recycler_view_ads);
        // With nested scrolling off, the list scrolls with the enclosing page rather than on its
        // own.
        adsRecyclerview.setNestedScrollingEnabled(false);

        LinearLayout adsExpandLayout = findViewById(R.id.ads_label_layout);
        expandIcAds = findViewById(R.id.ads_expandable);

        adsRecyclerview.setLayoutManager(layoutManager);
        adsAdapter = new AdsAdapter(getApplicationContext(),adsData);
        // Stays hidden until the label row is tapped.
        adsRecyclerview.setVisibility(View.GONE);

        // Toggles the list between hidden and shown and flips the arrow icon to match.
        adsExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsRecyclerview.getVisibility() == View.GONE)
                {
                    adsRecyclerview.setVisibility(View.VISIBLE);
                    expandIcAds.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
                }
                else
                {
                    adsRecyclerview.setVisibility(View.GONE);
                    expandIcAds.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
                }

            }
        });

        // Sets every row's checked flag to the category checkbox's new state and notifies the
        // adapter after each change. Rows already in that state are left alone. The next timer
        // tick then recomputes the total and may set the checkbox again.
        adsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsCheckBox.isChecked())
                {
                    for (int i = 0; i < adsData.size(); i++)
                    {
                        // Row i's flag lives at index i of the checked list that all holders
                        // share.
                        if (!adsData.get(i).getAdChecked().get(i))
                        {
                            adsData.get(i).setAdChecked(i,true);
                            adsAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < adsData.size(); i++)
                    {
                        if (adsData.get(i).getAdChecked().get(i))
                        {
                            adsData.get(i).setAdChecked(i,false);
                            adsAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });
    }

    /**
     * Sets up the residue-folder card the same way as the ads card; here each row is a whole
     * folder.
     */
    private void unneeded(){

        totalUnnededInL = findViewById(R.id.total_unneeded) ;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayout.VERTICAL, false);
        unneededData = new ArrayList<UnneededHolder>();
        unneededCheckbox = findViewById(R.id.unneeded_checkbox) ;
        unneededLocation = new ArrayList<>();
        unneededName = new ArrayList<>();
        unneededIcon = new ArrayList<>();
        unneededSizeInCard = new ArrayList<>();
        unneededChecked = new ArrayList<>();
        unnededRecyclerview = findViewById(R.id.recycler_view_unneeded);


        unnededRecyclerview.setNestedScrollingEnabled(false);

        LinearLayout unneededExpandLayout = findViewById(R.id.unneeded_label_layout);
        expandIcUnneeded = findViewById(R.id.unneeded_expandable);

        unnededRecyclerview.setLayoutManager(layoutManager);
        unneededAdapter = new UnneededAdapter(getApplicationContext(),unneededData);
        unnededRecyclerview.setVisibility(View.GONE);

        unneededExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unnededRecyclerview.getVisibility() == View.GONE)
                {
                    unnededRecyclerview.setVisibility(View.VISIBLE);
                    expandIcUnneeded.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
                }
                else
                {
                    unnededRecyclerview.setVisibility(View.GONE);
                    expandIcUnneeded.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
                }

            }
        });
        // Applies the same bulk toggle as the ads checkbox to the residue rows.
        unneededCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unneededCheckbox.isChecked())
                {
                    for (int i = 0; i < unneededData.size(); i++)
                    {
                        if (!unneededData.get(i).getUnneededChecked().get(i))
                        {
                            unneededData.get(i).setUnneededChecked(i,true);
                            unneededAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < unneededData.size(); i++)
                    {
                        if (unneededData.get(i).getUnneededChecked().get(i))
                        {
                            unneededData.get(i).setUnneededChecked(i,false);
                            unneededAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });
    }

    /**
     * Sets up the duplicate card. Unlike the other cards, it attaches its adapter at once rather
     * than at the end of a scan.
     */
    private void same(){

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayout.VERTICAL, false);
        sameData = new ArrayList<SameHolder>();
        sameCheckBox = findViewById(R.id.same_checkbox) ;
        sameLocation1 = new ArrayList<>();
        sameName1 = new ArrayList<>();
        sameIcon1 = new ArrayList<>();
        sameSizeInCard1 = new ArrayList<>();
        sameChecked1 = new ArrayList<>();
        sameLocation2 = new ArrayList<>();
        sameName2 = new ArrayList<>();
        sameIcon2 = new ArrayList<>();
        sameSizeInCard2 = new ArrayList<>();
        sameChecked2 = new ArrayList<>();
        sameRecyclerview = findViewById(R.id.recycler_view_same);

        sameRecyclerview.setNestedScrollingEnabled(false);

        LinearLayout sameExpandLayout = findViewById(R.id.same_label_layout);
        expandIcSame = findViewById(R.id.same_expandable);

        sameRecyclerview.setLayoutManager(layoutManager);
        sameAdapter = new SameAdapter(getApplicationContext(),sameData);
        sameRecyclerview.setAdapter(sameAdapter);
        sameRecyclerview.setVisibility(View.GONE);

        sameExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sameRecyclerview.getVisibility() == View.GONE)
                {
                    sameRecyclerview.setVisibility(View.VISIBLE);
                    expandIcSame.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
                }
                else
                {
                    sameRecyclerview.setVisibility(View.GONE);
                    expandIcSame.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
                }

            }
        });
    }

    /**
     * Sets up the APK card, where each row is one .apk file.
     */
    private void apk(){
        totalApkInL = findViewById(R.id.total_apk) ;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayout.VERTICAL, false);
        apkData = new ArrayList<ApkHolder>();
        apkCheckbox = findViewById(R.id.apk_checkbox) ;
        apkLocation = new ArrayList<>();
        apkName = new ArrayList<>();
        apkIcon = new ArrayList<>();
        apkSizeInCard = new ArrayList<>();
        apkChecked = new ArrayList<>();
        apkRecyclerview = findViewById(R.id.recycler_view_apk);

        apkRecyclerview.setNestedScrollingEnabled(false);

        LinearLayout apkExpandLayout = findViewById(R.id.apk_label_layout);
        expandIcApk = findViewById(R.id.apk_expandable);

        apkRecyclerview.setLayoutManager(layoutManager);
        apkAdapter = new ApkAdapter(getApplicationContext(),apkData);
        apkRecyclerview.setVisibility(View.GONE);

        apkExpandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (apkRecyclerview.getVisibility() == View.GONE)
                {
                    apkRecyclerview.setVisibility(View.VISIBLE);
                    expandIcApk.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
                }
                else
                {
                    apkRecyclerview.setVisibility(View.GONE);
                    expandIcApk.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
                }

            }
        });
        // Bulk toggle for the APK rows. This holder's setter takes the flag first and the index
        // second.
        apkCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (apkCheckbox.isChecked())
                {
                    for (int i = 0; i < apkData.size(); i++)
                    {
                        if (!apkData.get(i).getChecked().get(i))
                        {
                            apkData.get(i).setChecked(true,i);
                            apkAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < apkData.size(); i++)
                    {
                        if (apkData.get(i).getChecked().get(i))
                        {
                            apkData.get(i).setChecked(false,i);
                            apkAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });
    }

    /**
     * Sets up the Download-folder card. It has no category checkbox, so its rows are toggled one
     * at a time in the adapter.
     */
    private void downloads(){

        totalDownloadsInL = findViewById(R.id.total_down) ;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayout.VERTICAL, false);
        downloadsData = new ArrayList<DownloadsHolder>();
        downloadsLocation = new ArrayList<>();
        downloadsName = new ArrayList<>();
        downloadsIcon = new ArrayList<>();
        downloadsSizeInCard = new ArrayList<>();
        downloadsChecked = new ArrayList<>();
        downloadsRecyclerview = findViewById(R.id.recycler_view_downlads);

        downloadsRecyclerview.setNestedScrollingEnabled(false);

        LinearLayout downloadsExpandsLayout = findViewById(R.id.downloads_label_layout);
        expandIcDownloads = findViewById(R.id.downloads_expandable);

        downloadsRecyclerview.setLayoutManager(layoutManager);
        downloadsAdapter = new DownloadsAdapter(getApplicationContext(),downloadsData);
        downloadsRecyclerview.setVisibility(View.GONE);

        downloadsExpandsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadsRecyclerview.getVisibility() == View.GONE)
                {
                    downloadsRecyclerview.setVisibility(View.VISIBLE);
                    expandIcDownloads.setImageResource(R.drawable.ic_keyboard_arrow_up_black_48dp);
                }
                else
                {
                    downloadsRecyclerview.setVisibility(View.GONE);
                    expandIcDownloads.setImageResource(R.drawable.ic_keyboard_arrow_down_black_48dp);
                }

            }
        });

    }

    private void checks(){

        // Polls once a second, starting 2 ms after creation. Each tick recomputes on the UI thread
        // the checked total and the header checkbox states from the adapters' data. Per-row
        // toggles inside the adapters are picked up within a second without callbacks. Ticks
        // skip while the scan dialog is up, as the scan tasks still append to the lists on a
        // background thread. onDestroy cancels the timer.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogScan.isShowing()) return;
                        // Rebuilt from zero on each tick, so unchecking a row lowers the total.
                        allCheckedSizeSButton = 0;
                        List<Boolean> adsCheck = new ArrayList<>();
                        for (int i = 0; i < adsData.size(); i++) {
                            if (adsData.get(i).getAdChecked().get(i)) {
                                allCheckedSizeSButton = allCheckedSizeSButton + adsData.get(i).getAdSize().get(i);
                            }
                            adsCheck.add(adsData.get(i).getAdChecked().get(i));
                        }
                        // The category checkbox is on when every row is checked and off when any
                        // row is unchecked. An empty list contains no false, so an empty category
                        // shows it checked. Example: flags true, false, true turn it off.
                        if (!adsCheck.contains(false)) {
                            adsCheckBox.setChecked(true);
                        } else {
                            adsCheckBox.setChecked(false);
                        }

                        List<Boolean> unneededCheck = new ArrayList<>();
                        for (int i = 0; i < unneededData.size(); i++) {
                            if (unneededData.get(i).getUnneededChecked().get(i)) {
                                allCheckedSizeSButton = allCheckedSizeSButton + unneededData.get(i).getUnneededSize().get(i);
                            }
                            unneededCheck.add(unneededData.get(i).getUnneededChecked().get(i));
                        }
                        if (!unneededCheck.contains(false)) {
                            unneededCheckbox.setChecked(true);
                        } else {
                            unneededCheckbox.setChecked(false);
                        }


                        List<Boolean> apkCheck = new ArrayList<>();
                        for (int i = 0; i < apkData.size(); i++) {
                            if (apkData.get(i).getChecked().get(i)) {
                                allCheckedSizeSButton = allCheckedSizeSButton + apkData.get(i).getApkSize().get(i);
                            }
                            apkCheck.add(apkData.get(i).getChecked().get(i));
                        }
                        if (!apkCheck.contains(false)) {
                            apkCheckbox.setChecked(true);
                        } else {
                            apkCheckbox.setChecked(false);
                        }

                        List<Boolean> downloadsCheck = new ArrayList<>();
                        for (int i = 0; i < downloadsData.size(); i++) {
                            if (downloadsData.get(i).getChecked().get(i)) {
                                allCheckedSizeSButton = allCheckedSizeSButton + downloadsData.get(i).getDownloadsSize().get(i);
                            }
                            downloadsCheck.add(downloadsData.get(i).getChecked().get(i));
                        }

                        // totalSizeInAsyncTask is written by the scan tasks on a background thread
                        // and read here on the UI thread once they have finished.
                        allTotalSize.setText(ByteConverter.toSize(totalSizeInAsyncTask));


                        // Example: three checked rows of 1,000,000 bytes each pass 3,000,000
                        // through ByteConverter into the button label.
                        cleanButton.setText(getString(R.string.clean) + " (" + ByteConverter.toSize(allCheckedSizeSButton) + ")");
                    }
                });
            }
            },2,1000);
        }

    /**
     * Wires both triggers that start cleaning.
     */
    private void fab(){
        floatingActionButton = findViewById(R.id.fab);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button starts TaskClean directly, without the size check and
                // without showing the clean dialog.
                new TaskClean().execute();
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleaning starts only when the last tick counted at least one checked byte.
                if (allCheckedSizeSButton > 0){
                    dialogClean.show();
                    new TaskClean().execute();
                }

            }
        });

    }

    /**
     * Returns the lowercase extension of a path or name. The string is URL-encoded first, with
     * spaces turned into %20 rather than +, so characters such as spaces reach MimeTypeMap in
     * escaped form. Example: "my file.PDF" becomes "my%20file.PDF", which yields "pdf".
     */
    public static String getExtension(String url) {
        String extension = "";
        try {
            extension = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return MimeTypeMap.getFileExtensionFromUrl(extension).toLowerCase();
    }

    /**
     * Deletes every checked path on a background thread, reports each item to the clean dialog,
     * then clears all cards and starts ReScan.
     */
    private class TaskClean extends AsyncTask<Void, String, Boolean>
    {
        /**
         * Bytes reported so far, summed on the UI thread from each progress update.
         */
        long size = 0;



        @Override
        protected void onPreExecute() {

            // Runs the rotation and the sideways swing on the broom image together.
            AnimationSet animationSet = new AnimationSet(true);

            // Rotates from 30 degrees back to 0 around the centre of the image.
            RotateAnimation rotateAnimation = new RotateAnimation(30, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setStartOffset(0);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            // 500 repeats of 1400 ms would last about 700 seconds; onPostExecute stops the
            // animation when deletion ends.
            rotateAnimation.setRepeatCount(500);
            rotateAnimation.setDuration(1400);
            animationSet.addAnimation(rotateAnimation);

            // Moves from x -50, y 30 to x 50, y 0 in pixels, reversing direction on each repeat.
            TranslateAnimation translateAnimation = new TranslateAnimation(-50, 50, 30, 0);
            translateAnimation.setDuration(1400);
            translateAnimation.setRepeatCount(500);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                int i = 0;
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // The counter alternates the drawable on each repeat: odd counts show the
                    // clear variant and even counts the plain one. Example: the first repeat (i=1)
                    // shows clear, the second (i=2) shows plain.
                    i++;
                    if (i % 2 == 0) {
                        ani.setImageResource(R.drawable.cleaner_white);
                    } else {
                        ani.setImageResource(R.drawable.cleaner_white_clear);
                    }
                }
            });
            translateAnimation.setFillAfter(true);

            animationSet.addAnimation(translateAnimation);

            ani.startAnimation(animationSet);



        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // Concrete paths are collected first, so the total count is known for the progress
            // percentage.
            List<String> deleteList = new ArrayList<>();

            for (int i = 0; i < adsData.size(); i++) {
                if (adsData.get(i).getAdChecked().get(i)) {
                    File file = new File(adsData.get(i).getAdLocation().get(i));
                    // For a checked folder only its direct children are queued. Each child is
                    // later deleted recursively, but the folder itself is kept.
                    if (file.isDirectory()) {
                        for (File f : file.listFiles()) {
                            deleteList.add(f.getPath());
                        }
                    } else {
                        deleteList.add(file.getPath());
                    }
                }
            }

            for (int i = 0; i < unneededData.size(); i++) {
                if (unneededData.get(i).getUnneededChecked().get(i)) {
                    File file = new File(unneededData.get(i).getUnneededLocation().get(i));
                    if (file.isDirectory()) {
                        for (File f : file.listFiles()) {
                            deleteList.add(f.getPath());
                        }
                    } else {
                        deleteList.add(file.getPath());
                    }
                }
            }

            for (int i = 0; i < apkData.size(); i++) {
                if (apkData.get(i).getChecked().get(i)) {
                    // The APK row's file path is read through getApkPackageName, and the file is
                    // queued as it is.
                    File file = new File(apkData.get(i).getApkPackageName().get(i));
                    deleteList.add(file.getPath());
                }
            }

            for (int i = 0; i < downloadsData.size(); i++) {
                if (downloadsData.get(i).getChecked().get(i)) {
                    File file = new File(downloadsData.get(i).getDownloadsPackageName().get(i));
                    if (file.isDirectory()) {
                        for (File f : file.listFiles()) {
                            deleteList.add(f.getPath());
                        }
                    } else {
                        deleteList.add(file.getPath());
                    }

                }
            }

            // Only when CLEAR_APP_CACHE is granted, this asks the package manager through
            // reflection to free as many bytes as the data partition holds in total, which is
            // block count times block size. Both are cast to long before multiplying so the
            // product cannot overflow int. Example: 1,000,000 blocks of 4096 bytes request
            // 4,096,000,000 bytes. Any exception is swallowed.
            StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                if (canCleanInternalCache(TrashCleanerActivity.this)) {
                    mFreeStorageAndNotifyMethod.invoke(getPackageManager(),
                            ((long) stats.getBlockCount()) *
                                    ((long) stats.getBlockSize()));
                }
            } catch (final Exception igonred) {
            }



            for (int i = 0; i < deleteList.size(); i++) {
                File file = new File(deleteList.get(i));
                // The size is measured before deletion, because afterwards the path is gone. The
                // values sent are index, count, name and bytes, all as strings.
                publishProgress("" + i, "" + deleteList.size(), file.getName(), "" + getFolderSize(file));
                deleteDirectory(file,false);
                try {
                    Thread.sleep(7);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            size += Long.parseLong(values[3]);
            deletedFileTextCleanDialog.setText(values[2]);
            try{
                long total = Long.parseLong(values[1]);
                // Integer percentage of items started. Example: index 3 of 8 gives 300 / 8 = 37.
                // The last item reports (n-1)*100/n, so the bar reaches 100 only in onPostExecute.
                // A zero total would throw ArithmeticException, which is handled as full progress.
                long  mainPers = (Long.parseLong(values[0]) * 100 / total);
                numberProgressBar.setProgress((int) mainPers);
            }catch (ArithmeticException e){
                numberProgressBar.setProgress(100);
            }
            cleanSizeCleanDialog.setText(ByteConverter.toSize(size));

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            try {
                // Holds the UI thread for one second before switching the dialog to its finished
                // state.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            deletedFileTextCleanDialog.setText(R.string.cleaned);
            numberProgressBar.setProgress(100);
            ani.clearAnimation();

            for (int i = 0; i < adsData.size(); i++) {
                if (adsData.get(i).getAdChecked().get(i)) {
                    adsData.get(i).getAdSize().get(i).longValue();
                }
            }
            // The holder lists and their parallel lists are cleared together, so row indexes stay
            // aligned at length zero.
            adsData.clear();
            adsIcon.clear();
            adsName.clear();
            adsLocation.clear();
            adsSizeInCard.clear();
            adsChecked.clear();
            adsAdapter.notifyDataSetChanged();


            unneededData.clear();
            unneededName.clear();
            unneededLocation.clear();
            unneededIcon.clear();
            unneededChecked.clear();
            unneededSizeInCard.clear();
            unneededAdapter.notifyDataSetChanged();

            apkData.clear();
            apkName.clear();
            apkLocation.clear();
            apkSizeInCard.clear();
            apkChecked.clear();
            apkAdapter.notifyDataSetChanged();


            downloadsData.clear();
            downloadsName.clear();
            downloadsLocation.clear();
            downloadsSizeInCard.clear();
            downloadsChecked.clear();
            downloadsAdapter.notifyDataSetChanged();

            // The card labels and the per-category totals return to empty.
            totalAdsInL.setText("");
            adsSize = 0;

            totalDownloadsInL.setText("");
            downloadsSize = 0;

            totalApkInL.setText("");
            apkSize = 0;

            totalUnnededInL.setText("");
            unneededSize = 0;

            // The header total drops to zero and the next timer tick shows it.
            totalSizeInAsyncTask = 0;
            new ReScan().execute();

        }

        /**
         * Deletes bottom-up. Children are removed first so the folder is empty when it is deleted,
         * and the first child that fails stops the walk with false. With directoriesOnly true,
         * only existing directories are handled. With false, files are handled too. A missing or
         * null path counts as success.
         */
        private boolean deleteDirectory(File dir,boolean directoriesOnly) {
            // Every call, each recursive one included, checks again that external storage is
            // mounted and returns false otherwise.
            if(!isExternalStorageWritable()){
                return false;
            }
            if(dir!= null && dir.exists() && ( !directoriesOnly || dir.isDirectory()))
            {
                if (dir.isDirectory())
                {
                    File[] children = dir.listFiles();
                    if (children != null)
                    {
                        for (File child : children)
                        {
                            boolean success = deleteDirectory(child,false);
                            if (!success)
                            {
                                return false;
                            }
                        }
                    }
                }
                // Returns true whether or not delete succeeded; only the mounted check can produce
                // false.
                dir.delete();
                return true;
            }
            return true;
        }
        /**
         * True only for MEDIA_MOUNTED; a read-only mount or any other state gives false.
         */
        private boolean isExternalStorageWritable() {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }


    }

    /**
     * After cleaning, measures again the places the scans cover, then shows the result dialog and
     * the interstitial ad. Its list result is always empty.
     */
    private class ReScan extends AsyncTask<Void,String,List<AppListItem>>{

        /**
         * Bytes found by this pass, added up in doInBackground.
         */
        long newL = 0;

        @Override
        protected void onPreExecute() {
            newL = 0;
        }

        @Override
        protected List<AppListItem> doInBackground(Void... voids) {
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> packags = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            List<AppListItem> packages = new ArrayList<>();
            final CountDownLatch latch = new CountDownLatch(packags.size());


            // Ad leftovers: each child of the first folder is measured. A missing folder lists as
            // null, so nothing is added.
            try {
                String path = "/storage/emulated/0/.chartboost";
                File adsFile = new File(path);
                File[] chartBoost = adsFile.listFiles();
                if (chartBoost != null) {
                    for (File file : chartBoost) {
                        newL += getFolderSize(file);
                    }
                }
            } catch (Exception e) {

            }

            try {
                String path = "/storage/emulated/0/.mobvista700";
                File mobvista = new File(path);
                if (mobvista.isDirectory()) {
                    newL += getFolderSize(new File(path));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

                // Residue folders are measured only when they are directories.
                String thumb = "/storage/emulated/0/DCIM/.thumbnails";
                File thumbFile = new File(thumb);
                if (thumbFile.isDirectory()) {
                    newL += getFolderSize(new File(thumb));
                }


                String estrong = "/storage/emulated/0/.estrongs";
                File estrongFile = new File(estrong);
                if (estrongFile.isDirectory()) {
                    newL += getFolderSize(new File(estrong));
                }

                // APK files one level below the root of primary storage. Loose files at the root
                // itself are not counted here.
                File apkFiles = new File("/storage/emulated/0");
                File dirFiles[] = apkFiles.listFiles();
                if (dirFiles != null) {
                    for (File lF : dirFiles) {
                        File dir = new File(lF.getPath());
                        if (dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            // A subfolder that can't be listed is skipped.
                            if (files != null)
                            for (File f : files) {
                                if (f.isFile()) {
                                    if (f.getPath().endsWith(".apk")) {
                                        newL += getFolderSize(f);
                                    }
                                }
                            }
                        }
                    }
                }

            return new ArrayList<>(packages);
        }

        @Override
        protected void onPostExecute(List<AppListItem> appListItems) {
            // cleanLooksDialog already builds and shows the dialog.
            cleanLooksDialog();
            cleanLooks.show();
            // Shows the interstitial that onCreate requested.
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            SharedPrefsManager.getLong(Utils.LAUNCH_FIRST, 0);
        }

        /**
         * Counts a package's cache bytes and, when active and above zero, adds a list item with
         * its label and icon. Internal cache counts only below API 23, external cache from API 11
         * on. Example: on API 21, 2048 internal plus 1024 external give 3072. Returns 0 when
         * inactive or empty. A package that cannot be found is still counted and returned, but not
         * listed.
         */
        private long addPackage(List<AppListItem> apps, PackageStats pStats, boolean active) {
            long cacheSize = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cacheSize += pStats.cacheSize;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                cacheSize += pStats.externalCacheSize;
            }
            if (active && 0 < cacheSize) {
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA);
                    String source = pm.getApplicationLabel(ai).toString();
                    apps.add(new AppListItem(pStats.packageName, source, pm.getApplicationIcon(pStats.packageName), cacheSize));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return cacheSize;
            }
            return 0;
        }
    }

    /**
     * Second scan step: checks two residue folders on external storage and adds each one that
     * exists as a single checked row.
     */
    private class UnneededScan extends AsyncTask<Void,String,List<AppListItem>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unneededCheckScan.setVisibility(View.VISIBLE);
            unneededTextScan.setText(getString(R.string.general_residue));


        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected List<AppListItem> doInBackground(Void... voids) {

            String thumb = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/.thumbnails";
            File thumbFile = new File(thumb);
                // The folder is measured three times here: for the category total, for the row and
                // for the overall total.
                if (thumbFile.isDirectory()) {
                    unneededSize = unneededSize + getFolderSize(new File(thumb));
                    unneededChecked.add(true);
                    unneededLocation.add(thumbFile.getPath());
                    unneededName.add(thumbFile.getName());
                    unneededSizeInCard.add(getFolderSize(new File(thumb)));
                    // getDrawable(int) on the context needs API 21, which is why this method
                    // carries the RequiresApi annotation.
                    unneededIcon.add(getDrawable(R.drawable.folder));
                    unneededData.add(new UnneededHolder(unneededName, unneededLocation, unneededIcon, unneededSizeInCard, unneededChecked));
                    totalSizeInAsyncTask = totalSizeInAsyncTask + getFolderSize(new File(thumb));
                }
            // Progress is published even when the folder is absent, at 2 of 2.
            publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),thumbFile.getName(),String.valueOf(2),String.valueOf(2));

            String estrong = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.estrongs";
            File estrongFile = new File(estrong);
            if (estrongFile.isDirectory()) {
                unneededSize = unneededSize + getFolderSize(new File(estrong));
                unneededChecked.add(true);
                unneededLocation.add(estrongFile.getPath());
                unneededName.add(estrongFile.getName());
                unneededSizeInCard.add(getFolderSize(new File(estrong)));
                unneededIcon.add(ContextCompat.getDrawable(getApplicationContext(),R.drawable.folder));
                unneededData.add(new UnneededHolder(unneededName,unneededLocation,unneededIcon,unneededSizeInCard,unneededChecked));
                totalSizeInAsyncTask = totalSizeInAsyncTask + getFolderSize(new File(estrong));
            }
            publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),estrongFile.getName(),String.valueOf(2),String.valueOf(2));
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The values are the total size text, the current name, and the current and maximum
            // progress.
            unneededProgressScan.setMaxProgress(Integer.parseInt(values[3]));
            unneededProgressScan.setCurrentProgress(Integer.parseInt(values[2]));
            unneededNameScan.setText(values[1]);
            scanSize.setText(values[0]);

        }

        @Override
        protected void onPostExecute(List<AppListItem> appListItems) {
            super.onPostExecute(appListItems);
            // The adapter is attached only now, so the list renders the rows the background thread
            // has just added.
            unnededRecyclerview.setAdapter(unneededAdapter);
            // A category counts as empty when ByteConverter renders its bytes as "0". It then
            // shows the perfect label in green and hides its checkbox and arrow; otherwise the
            // size appears in red.
            if (ByteConverter.toSize(unneededSize).equals("0")) {
                totalUnnededInL.setText(getString(R.string.perfect));
                totalUnnededInL.setTextColor(Color.parseColor("#00C853"));
                unneededCheckbox.setVisibility(View.GONE);
                expandIcUnneeded.setVisibility(View.GONE);
            } else {
                unneededCheckbox.setVisibility(View.VISIBLE);
                totalUnnededInL.setTextColor(Color.parseColor("#D50000"));

                totalUnnededInL.setText(ByteConverter.toSize(unneededSize));
                expandIcUnneeded.setVisibility(View.VISIBLE);
            }
            // Marks this step done in the scan dialog before the next one starts.
            unneededCheckScan.setChecked(true);
            new ApkFileScan().execute();
        }


    }


    /**
     * Third scan step: finds .apk files at the storage root and one folder level below it, adding
     * each as a checked row.
     */
    private class ApkFileScan extends AsyncTask<Void,String,List<AppListItem>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            apkTextScan.setText(getString(R.string.unnecessary_apk_files));
            apkCheckScan.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected List<AppListItem> doInBackground(Void... voids) {
            File apkFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File dirFiles[] = apkFiles.listFiles();
            if (dirFiles != null)
            {
                for (File lF : dirFiles) {
                    File dir = new File(lF.getPath());
                    if (dir.isDirectory())
                    {
                        File apksArray[] = dir.listFiles();
                        // Subfolders of the storage root are searched only on API levels above
                        // KITKAT, and only when they can be listed. Loose files at the root are
                        // handled in the else branch on every level.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && apksArray != null)
                        {
                            // k is the position among all entries of the folder, files or not, so
                            // progress shows how far through this folder the loop has come.
                            // Example: an apk at index 4 of 10 entries reports 4 of 10.
                            int k = 0;
                            for (File f : apksArray)
                            {
                                if (f.isFile())
                                {
                                    if (f.getPath().endsWith(".apk"))
                                    {
                                        apkSize = apkSize + getFolderSize(f);
                                        apkChecked.add(true);
                                        apkLocation.add(f.getPath());
                                        apkName.add(f.getName());
                                        apkSizeInCard.add(getFolderSize(f));
                                        apkIcon.add(getDrawable(android.R.drawable.sym_def_app_icon));
                                        apkData.add(new ApkHolder(apkLocation, apkName, apkIcon, apkSizeInCard, apkChecked));
                                        totalSizeInAsyncTask = totalSizeInAsyncTask + getFolderSize(f);
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),f.getName(),String.valueOf(k), String.valueOf(apksArray.length));
                                    }
                                }
                                k++;
                            }
                        }
                    }
                    else
                    {
                        // Entries at the root that are not directories. An .apk here is added
                        // without a progress update.
                        if (lF.getPath().endsWith(".apk"))
                        {
                            apkSize = apkSize + getFolderSize(lF);
                            apkChecked.add(true);
                            apkLocation.add(lF.getPath());
                            apkName.add(lF.getName());
                            apkSizeInCard.add(getFolderSize(lF));
                            apkIcon.add(getDrawable(android.R.drawable.sym_def_app_icon));
                            apkData.add(new ApkHolder(apkLocation, apkName, apkIcon, apkSizeInCard, apkChecked));
                            totalSizeInAsyncTask = totalSizeInAsyncTask + getFolderSize(lF);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            else
            {
                // When the root cannot be listed, the bar is filled at 1 of 1.
                publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),"",String.valueOf(1),String.valueOf(1));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            apkProgressScan.setMaxProgress(Integer.parseInt(values[3]));
            apkProgressScan.setCurrentProgress(Integer.parseInt(values[2]));
            apkNameScan.setText(values[1]);
            scanSize.setText(values[0]);
        }

        @Override
        protected void onPostExecute(List<AppListItem> appListItems) {
            super.onPostExecute(appListItems);
            apkRecyclerview.setAdapter(apkAdapter);

            if (ByteConverter.toSize(apkSize).equals("0")) {
                totalApkInL.setText(getString(R.string.perfect));
                totalApkInL.setTextColor(Color.parseColor("#00C853"));
                apkCheckbox.setVisibility(View.GONE);
                expandIcApk.setVisibility(View.GONE);

            } else {
                apkCheckbox.setVisibility(View.VISIBLE);
                totalApkInL.setTextColor(Color.parseColor("#D50000"));
                totalApkInL.setText(ByteConverter.toSize(apkSize));
                expandIcApk.setVisibility(View.VISIBLE);

            }

            apkCheckScan.setChecked(true);

            new DownloadsFileScan().execute();
        }
    }


    /**
     * Last scan step: every entry in the Download folder whose name does not end in .apk becomes a
     * row. On API levels above KITKAT, ApkFileScan already picks up .apk files there, since the
     * folder is a first-level subfolder of the root.
     */
    private class DownloadsFileScan extends AsyncTask<Void,String,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadsTextScan.setText(getString(R.string.other_things));
            downloadsCheckScan.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String reg = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
            File download = new File(reg);

            File[] listDownload = download.listFiles();

            if (listDownload != null)
            {
                for (File f : listDownload)
                {
                    if (!f.getPath().endsWith(".apk"))
                    {
                        downloadsSize = downloadsSize + getFolderSize(f);
                        // Download rows start unchecked, unlike the rows of the other categories,
                        // so the user has to opt in.
                        downloadsChecked.add(false);
                        downloadsLocation.add(f.getPath());
                        downloadsName.add(f.getName());
                        downloadsSizeInCard.add(getFolderSize(f));
                        // Files get a file icon and folders a folder icon; a checked folder is
                        // later cleaned through its contents.
                        if (f.isFile()) {
                            downloadsIcon.add(ContextCompat.getDrawable(getApplicationContext(),R.drawable.file));
                        } else {
                            downloadsIcon.add(ContextCompat.getDrawable(getApplicationContext(),R.drawable.folder));
                        }
                        downloadsData.add(new DownloadsHolder(downloadsLocation, downloadsName, downloadsIcon, downloadsSizeInCard, downloadsChecked));
                        totalSizeInAsyncTask = totalSizeInAsyncTask + getFolderSize(f);

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Progress passes 0 as the current value, with the number of entries as
                        // the maximum.
                        publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),f.getName(),String.valueOf(0), String.valueOf(listDownload.length));

                    }
                }
            }
            else
            {
                publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),"",String.valueOf(1),String.valueOf(1));

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            downloadsProgressScan.setMaxProgress(Integer.parseInt(values[3]));
            downloadsProgressScan.setCurrentProgress(Integer.parseInt(values[2]));
            downloadsNameScan.setText(values[1]);
            scanSize.setText(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            downloadsRecyclerview.setAdapter(downloadsAdapter);

            if (ByteConverter.toSize(downloadsSize).equals("0"))
            {
                totalDownloadsInL.setText(getString(R.string.perfect));
                totalDownloadsInL.setTextColor(Color.parseColor("#00C853"));
                expandIcDownloads.setVisibility(View.GONE);
            } else {
                totalDownloadsInL.setText(ByteConverter.toSize(downloadsSize));
                totalDownloadsInL.setTextColor(Color.parseColor("#D50000"));
                expandIcDownloads.setVisibility(View.VISIBLE);
            }
            downloadsCheckScan.setChecked(true);

            // Closing the scan dialog lets the timer ticks start updating totals and checkboxes.
            dialogScan.dismiss();
            // When under 1024 bytes were found in total, the result dialog appears at once over
            // the cards.
            if (totalSizeInAsyncTask < 1024) {
                cleanLooksDialog();
            }
        }
    }

    /**
     * First scan step: each entry in one ad leftovers folder becomes a row, and a second folder,
     * if present, becomes a single row. All of them start checked.
     */
    private class AdsScan extends AsyncTask<Void,String,List<AppListItem>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adsTextScan.setText(getString(R.string.remnants_of_advertising));
            adsCheckScan.setVisibility(View.VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected List<AppListItem> doInBackground(Void... voids) {
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.chartboost";
                File adsFile = new File(path);
                File[] chartBoost = adsFile.listFiles();

                // When the folder is missing, listFiles returns null and this loop throws; the
                // catch below absorbs it, so this part adds nothing.
                for (File file : chartBoost) {
                    adsSize = adsSize + getFolderSize(file);
                    adsChecked.add(true);
                    adsLocation.add(file.getPath());
                    adsName.add(file.getName());
                    adsSizeInCard.add(getFolderSize(file));
                    adsIcon.add(getDrawable(R.drawable.folder));
                    adsData.add(new AdsHolder(adsName, adsLocation, adsIcon, adsSizeInCard, adsChecked));
                    totalSizeInAsyncTask = totalSizeInAsyncTask + getFolderSize(file);
                    // Reports 1 of 2 for every entry of the first folder.
                    publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),file.getName(),String.valueOf(1),String.valueOf(2));

                }

            } catch (Exception e) {

            }
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mobvista700";
                File mobvista = new File(path);
                if (mobvista.isDirectory()) {
                    adsSize = adsSize + getFolderSize(new File(path));
                    adsChecked.add(true);
                    adsLocation.add(mobvista.getPath());
                    adsName.add(mobvista.getName());
                    adsSizeInCard.add(getFolderSize(new File(path)));
                    adsIcon.add(getDrawable(R.drawable.folder));
                    adsData.add(new AdsHolder(adsName, adsLocation, adsIcon, adsSizeInCard, adsChecked));
                    totalSizeInAsyncTask = totalSizeInAsyncTask + getFolderSize(new File(path));
                }
                // Published even when the folder is absent, filling the bar at 2 of 2.
                publishProgress(ByteConverter.toSize(totalSizeInAsyncTask),mobvista.getName(),String.valueOf(2),String.valueOf(2));

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            adsProgressScan.setMaxProgress(Integer.parseInt(values[3]));
            adsProgressScan.setCurrentProgress(Integer.parseInt(values[2]));
            scanSize.setText(values[0]);
            adsNameScan.setText(values[1]);

        }

        @Override
        protected void onPostExecute(List<AppListItem> appListItems) {
            super.onPostExecute(appListItems);

            adsRecyclerview.setAdapter(adsAdapter);

            if (ByteConverter.toSize(adsSize).equals("0")) {
                totalAdsInL.setText(R.string.perfect);
                totalAdsInL.setTextColor(Color.parseColor("#00C853"));
                adsCheckBox.setVisibility(View.GONE);
                expandIcAds.setVisibility(View.GONE);

            } else {
                adsCheckBox.setVisibility(View.VISIBLE);
                totalAdsInL.setText(ByteConverter.toSize(adsSize));
                totalAdsInL.setTextColor(Color.parseColor("#D50000"));
                expandIcAds.setVisibility(View.VISIBLE);

            }

            adsCheckScan.setChecked(true);
            // The next step starts only after this step's rows and labels are in place.
            new UnneededScan().execute();

        }

    }
    /**
     * Created and set loading in onCreate; ReScan shows it after cleaning.
     */
    private InterstitialAd mInterstitialAd;
}
