/*
 * Lists the PDF files the media store holds in a folder whose bucket name matches the app name,
 * newest first, and lets the user search, open, share and delete them. onCreate binds the views
 * through initControls. initView then starts a worker thread that runs getList, which fills
 * pdfList from a MediaStore query and posts the sort and the adapter setup back to the UI thread.
 * pdfList is the one shared full list: the RxBus subscription in addEvent puts newly created PDFs
 * at its front, filter builds separate result lists for the adapter, and the swipe delete removes
 * entries from it. Back presses close the search bar first, then show either an exit confirmation
 * or a rating dialog, depending on a stored rating flag. A banner ad is added on create, and a
 * one-time tap-target hint on the add button appears after a delay.
 */
package com.draverio.imagetopdf;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draverio.imagetopdf.adapter.PdfAdapter;
import com.draverio.imagetopdf.ads.AdmobAdManager;
import com.draverio.imagetopdf.model.PdfModel;
import com.draverio.imagetopdf.oncliclk.AddPdfEvent;
import com.draverio.imagetopdf.ui.activity.ImageActivity;
import com.draverio.imagetopdf.ui.activity.SettingActivity;
import com.draverio.imagetopdf.utils.Constants;
import com.draverio.imagetopdf.utils.PreferencesManager;
import com.draverio.imagetopdf.utils.RecyclerTouchListener;
import com.draverio.imagetopdf.utils.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.io.FileUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity holding the view references and the PDF list shared by the loading, search, event and
 * delete paths.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Replaced by a new manager each time addClick runs with isAddOn true, so both interstitials
     * are reloaded on every add tap.
     */
    private AdmobAdManager admobAdManager;
    private RecyclerView recyclerview;
    private ProgressBar progressBar;
    private FloatingActionButton btnAdd;
    private ImageView ivSearch, ivOcr, ivSetting, ivClose, search;
    private RelativeLayout rlSearch;
    private EditText etSearch;
    private LinearLayout emptyHolder;
    /**
     * Full, unfiltered list. getDocumentList appends to it on the worker thread, and after that it
     * is changed only on the UI thread. Search results are shown through the adapter and never
     * replace this list.
     */
    private ArrayList<PdfModel> pdfList = new ArrayList<>();
    /**
     * Stays null until setAdapter sees a non-empty pdfList. filter and the event handler check for
     * null before using it.
     */
    private PdfAdapter adapter;
    private Toolbar toolbar;
    private RelativeLayout banner;
    /**
     * A new Dialog is built on each initRateDialog call and stored here so the listeners inside
     * can dismiss it.
     */
    public Dialog rate_dialog;
    private FrameLayout adViewContainer;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initControls();

        // Must run after initControls, because that is where adViewContainer is found.
        loadAdmobBanner(this, adViewContainer);

        // The hint is posted to the main looper with a 5000 ms delay, so it runs on the UI thread,
        // which TapTargetView needs for its views.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUpTapTargetView();
            }
        }, 5000);

    }

    private void setUpTapTargetView() {
        // The hint shows only while the first-launch flag under tapKeyMainActivity is still true.
        if (!PreferencesManager.isFirstLaunch(this, PreferencesManager.tapKeyMainActivity))
            return;
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(btnAdd, getString(R.string.start_converting), getString(R.string.start_by_selecting_photos_from_gallery_here))
                        .outerCircleColor(R.color.colorAccent)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(20)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(16)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .icon(ContextCompat.getDrawable(this, R.drawable.ic_solid_camera))
                        .targetRadius(60), new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {

                        // The flag is cleared only here. Since cancelable(false) leaves a target
                        // tap as the only way to end the hint, it keeps showing on each launch
                        // until the user taps the button.
                        super.onTargetClick(view);
                        PreferencesManager.setIsFirstLaunchStatus(MainActivity.this, PreferencesManager.tapKeyMainActivity, false);
                    }
                });
    }

    private void initControls() {
        // Every view must be bound before initView attaches listeners and before the RxBus handler
        // in addEvent touches recyclerview and emptyHolder.
        adViewContainer = findViewById(R.id.adViewContainer);
        btnAdd = findViewById(R.id.btn_add);
        etSearch = findViewById(R.id.et_search);
        ivClose = findViewById(R.id.iv_close);
        ivSearch = findViewById(R.id.iv_search);
        ivOcr = findViewById(R.id.iv_ocr);
        ivSetting = findViewById(R.id.iv_setting);
        progressBar = findViewById(R.id.progress_bar);
        recyclerview = findViewById(R.id.recyclerview);
        rlSearch = findViewById(R.id.rl_search);
        search = findViewById(R.id.search);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        emptyHolder = findViewById(R.id.emptyHolder);

        // Starts loading both interstitial types when the screen opens, before the user taps add.
        admobAdManager = new AdmobAdManager();
        admobAdManager.loadInterstitialAd(this);
        admobAdManager.loadAfterSplashInterstitialAd(this, null);
        // initView runs first, so the list load has already started when the subscription for new
        // PDFs is registered.
        initView();
        addEvent();
    }

    public void addEvent() {
        // The subscription is registered in RxBus under this activity. Work is subscribed on the
        // io scheduler, and results are observed on the main thread so the handler can change
        // views. distinctUntilChanged drops an event that equals the one just before it.
        RxBus.getInstance().addSubscription(this, RxBus.getInstance().toObservable(AddPdfEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe(new Action1<AddPdfEvent>() {
                    @Override
                    public void call(final AddPdfEvent event) {
                        Log.e("AAAAA ", event.getFilePath());
                        // Only a non-empty path naming an existing regular file goes on. A file
                        // without the ".pdf" suffix is not added, but it still refreshes the
                        // adapter and the empty-state views below.
                        if (event.getFilePath() != null && !event.getFilePath().equalsIgnoreCase("")) {
                            File pdfFile = new File(event.getFilePath());
                            if (pdfFile.isFile()) {
                                if (pdfFile.getPath() != null && pdfFile.getPath().endsWith(".pdf")) {
                                    PdfModel model = new PdfModel();
                                    model.setName(pdfFile.getName());
                                    model.setPath(pdfFile.getPath());
                                    model.setSize(pdfFile.length());
                                    model.setIsad(false);
                                    // File.lastModified is in milliseconds. Dividing by 1000 gives
                                    // seconds, the same unit as the DATE_MODIFIED values stored by
                                    // getDocumentList, so the two can be compared. For example,
                                    // 1700000000123 ms becomes 1700000000.
                                    model.setDateValue(pdfFile.lastModified() / 1000);
                                    model.setAppType(Constants.getMimeTypeFromFilePath(pdfFile.getPath()));
                                    model.setSelected(false);
                                    model.setCheckboxVisible(false);
                                    // Inserted at index 0 so the new file appears at the top
                                    // without sorting the list again.
                                    pdfList.add(0, model);
                                }
                                // When no adapter exists yet, because the list was empty at load
                                // time, setAdapter builds one now that pdfList holds this file.
                                if (adapter != null) {
                                    adapter.setFilterlist(pdfList);
                                } else {
                                    setAdapter();
                                }
                                if (pdfList == null || pdfList.size() == 0) {
                                    recyclerview.setVisibility(View.GONE);
                                    emptyHolder.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerview.setVisibility(View.VISIBLE);
                                    emptyHolder.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the stream are only logged.
                        Log.e("ERROR ", throwable.getMessage());
                    }
                }));
    }

    /**
     * Returns true when str ends with any of the suffixes, checked in array order. The match is
     * case-sensitive, so "a.PDF" does not match ".pdf". An empty array gives false.
     */
    public boolean endsWithAny(String[] strArr, String str) {
        for (String s : strArr) {
            if (str.endsWith(s)) return true;
        }
        return false;
    }

    public void initView() {
        // Constants.isSplashScreen is cleared 2 s after start.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Clears Constants.isSplashScreen on the main looper 2000 ms after initView runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.isSplashScreen = false;

            }
        }, 2000);
        // The progress bar stays visible until setAdapter hides it. The MediaStore query runs on a
        // plain thread so it does not block the UI thread.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override public final void run() {
                getList();
            }
        }).start();

        // Opens the search bar, focuses the field and asks for the soft keyboard.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSearch.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        ivOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the market: scheme first. If no app handles it,
                    // ActivityNotFoundException is thrown and the same listing opens as an https
                    // page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.imagetotext.convert")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.imagetotext.convert")));
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing takes two steps. A tap while text is present clears it and returns; that
                // setText("") fires filter(""), which every name matches, so the full list comes
                // back. A tap on an empty field hides the bar.
                if (etSearch.getText() == null) return;
                if (etSearch.getText().toString() == null || etSearch.getText().toString().length() == 0 || etSearch.getText().toString().equalsIgnoreCase("")) {
                    rlSearch.setVisibility(View.GONE);
                } else {
                    etSearch.setText("");
                    return;
                }
                // Hides the keyboard, then shows the full pdfList or the empty state, whichever
                // applies.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                if (pdfList == null || pdfList.size() == 0) {
                    recyclerview.setVisibility(View.GONE);
                    emptyHolder.setVisibility(View.VISIBLE);
                } else {
                    recyclerview.setVisibility(View.VISIBLE);
                    emptyHolder.setVisibility(View.GONE);
                    adapter.setFilterlist(pdfList);
                }
            }
        });

        // Opens the settings screen. No result is read back.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });


        // Filtering runs on every text change, including the setText("") calls made when the
        // search is closed.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The add button passes true, so addClick also reloads the interstitials.
        btnAdd.setOnClickListener(v -> addClick(true));
    }

    /**
     * Closes an open search and restores the full list first, so the list is unfiltered when the
     * user comes back from ImageActivity. Then it opens ImageActivity and, when isAddOn is true,
     * reloads the ads.
     */
    private void addClick(boolean isAddOn) {
        if (rlSearch.getVisibility() == View.VISIBLE) {
            rlSearch.setVisibility(View.GONE);
            etSearch.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            if (pdfList == null || pdfList.size() == 0) {
                recyclerview.setVisibility(View.GONE);
                emptyHolder.setVisibility(View.VISIBLE);
            } else {
                recyclerview.setVisibility(View.VISIBLE);
                emptyHolder.setVisibility(View.GONE);
                adapter.setFilterlist(pdfList);
            }
        }

        startActivity(new Intent(MainActivity.this, ImageActivity.class));


        if (isAddOn) {
            admobAdManager = new AdmobAdManager();
            admobAdManager.loadInterstitialAd(this);
            // Constants.isFirstTimeShow selects which interstitial loader is used.
            if (!Constants.isFirstTimeShow) {
                // When isFirstTimeShow is false the after-splash loader is used. Otherwise the
                // numbered loader is called with 4.
                admobAdManager.loadAfterSplashInterstitialAd(this, null);
            } else {
                admobAdManager.loadInterstitialAd(this, 4, null);
            }

        }
    }

    /**
     * Keeps the items whose name contains text, ignoring case. For example, "Scan" keeps
     * "my_scan_01.pdf". It builds a new list, so pdfList is never changed. Nothing happens when
     * the list is empty or the adapter is null. With no matches, the empty state is shown and the
     * adapter keeps its previous items.
     */
    public void filter(String text) {
        ArrayList<PdfModel> filteredList = new ArrayList<>();
        if (pdfList == null || pdfList.size() == 0 || adapter == null) return;
        for (PdfModel item : pdfList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        if (filteredList.size() == 0) {
            recyclerview.setVisibility(View.GONE);
            emptyHolder.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            emptyHolder.setVisibility(View.GONE);
            adapter.setFilterlist(filteredList);
        }
    }

    /**
     * Always hides the progress bar. When pdfList is empty it shows the empty state and returns
     * without creating an adapter. Otherwise it builds a new adapter over pdfList and attaches the
     * row-click and swipe handlers.
     */
    public void setAdapter() {
        progressBar.setVisibility(View.GONE);
        if (pdfList != null && pdfList.size() != 0) {
            recyclerview.setVisibility(View.VISIBLE);
            emptyHolder.setVisibility(View.GONE);
        } else {
            recyclerview.setVisibility(View.GONE);
            emptyHolder.setVisibility(View.VISIBLE);
            return;
        }
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PdfAdapter(this, pdfList);
        recyclerview.setAdapter(adapter);
        // Adds a row tap that opens the PDF and a swipe that uncovers the delete and share buttons
        // behind each row.
        final RecyclerTouchListener touchListener = new RecyclerTouchListener(this, recyclerview);
        touchListener
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        openPdf(position);
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setSwipeOptionViews(R.id.btn_delete, R.id.btn_share)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int itemPos) {
                        // itemPos is a position in the list the adapter shows, which may be a search result.
                        if (viewID == R.id.btn_delete) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("Are you sure do you want to delete it?");
                            builder.setCancelable(false);
                            builder.setPositiveButton(Html.fromHtml("<font color='#4a90e2'>Yes</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // The item is looked up before anything is removed. The steps
                                    // then run in order: delete through the ContentResolver using
                                    // the FileProvider URI, remove the path on disk, and ask the
                                    // media scanner to rescan that path so the store's entry
                                    // matches the disk.
                                    File file = new File(adapter.getItem(itemPos).getPath());
                                    getContentResolver().delete(FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", file), null, null);
                                    try {
                                        FileUtils.deleteDirectory(file);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }

                                    });
                                    // Removes by object, not by index, so a position in a filtered
                                    // result still removes the right entry from pdfList. The full
                                    // pdfList is then shown, which drops any active search filter.
                                    pdfList.remove(adapter.getItem(itemPos));
                                    if (pdfList == null || pdfList.size() == 0) {
                                        recyclerview.setVisibility(View.GONE);
                                        emptyHolder.setVisibility(View.VISIBLE);
                                    } else {
                                        recyclerview.setVisibility(View.VISIBLE);
                                        emptyHolder.setVisibility(View.GONE);
                                        adapter.setFilterlist(pdfList);
                                    }
                                }
                            });

                            builder.setNegativeButton(Html.fromHtml("<font color='#4a90e2'>No</font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            builder.show();

                        } else if (viewID == R.id.btn_share) {
                            // The share button sends the file at this adapter position.
                            sharePdf(itemPos);
                        }
                    }
                });
        recyclerview.addOnItemTouchListener(touchListener);

        // A tap reported by the adapter opens the file in the same way as openPdf.
        adapter.setOnItemClickListener(new PdfAdapter.ClickListener() {
            @Override
            public void onItemClick(final int position, View v) {
                File pdfFile = new File(adapter.getItem(position).getPath());
                Uri path = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", pdfFile);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(path, Constants.getMimeTypeFromFilePath(pdfFile.getPath()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Open with"));

            }
        });

        adapter.setOnLongClickListener(new PdfAdapter.LongClickListener() {
            @Override
            public void onItemLongClick(final int position, View v) {
            }
        });
    }

    /**
     * Builds an ACTION_SEND chooser that carries the file as a FileProvider content URI in
     * EXTRA_STREAM, the app name as the subject, and the app's store link as text.
     */
    private void sharePdf(int position) {
        File pdfFile = new File(adapter.getItem(position).getPath());
        Uri path = FileProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", pdfFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(Constants.getMimeTypeFromFilePath(pdfFile.getPath()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        startActivity(Intent.createChooser(intent, "Share with..."));
    }

    /**
     * Opens the file at the adapter position with ACTION_VIEW through a chooser. The content URI
     * uses the authority packageName + ".provider", and read permission is granted to the chosen
     * app.
     */
    private void openPdf(int position) {
        File pdfFile = new File(adapter.getItem(position).getPath());
        Uri path = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", pdfFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(path, Constants.getMimeTypeFromFilePath(pdfFile.getPath()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Open with"));
    }

    /**
     * Runs on the worker thread started in initView. getDocumentList fills pdfList off the main
     * thread; the sort and setAdapter are posted to the UI thread because setAdapter touches
     * views.
     */
    public void getList() {

        getDocumentList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pdfList != null) {
                    // Sorts newest first by dateValue in seconds. For example, an item at 200
                    // comes before one at 100. The exception fallback of 0 leaves such a pair in
                    // its current order.
                    Collections.sort(pdfList, new Comparator<PdfModel>() {
                        @Override
                        public int compare(PdfModel state1, PdfModel state2) {
                            try {
                                return Long.valueOf(state2.getDateValue()).compareTo(Long.valueOf(state1.getDateValue()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                }
                setAdapter();
            }
        });
    }

    /**
     * Queries every file in the external volume and keeps a row only when three checks pass: its
     * size is non-zero, its bucket name equals the app_name string ignoring case, and its path
     * ends in ".pdf". Each row that passes is appended to pdfList.
     */
    private void getDocumentList() {
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
        };

        String[] fileExtensions = {".pdf"};

        // The query is already sorted by modification time, newest first. getList sorts again on
        // dateValue after loading.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, null, null,
                "LOWER(" + MediaStore.Files.FileColumns.DATE_MODIFIED + ") DESC");

        if (cursor != null) {

            String appName = getString(R.string.app_name);

            if (cursor.moveToFirst()) {

                do {
                    long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    // Rows whose size is zero are skipped.
                    if (fileSize != 0) {
                        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
                        // Only files stored in the folder named after the app
                        if (bucketName != null && bucketName.equalsIgnoreCase(appName)) {
                            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            if (filePath != null && endsWithAny(fileExtensions, filePath)) {
                                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                                long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));

                                PdfModel model = new PdfModel();
                                model.setName(fileName);
                                model.setPath(filePath);
                                model.setSize(fileSize);
                                model.setDateValue(dateTime);
                                model.setAppType(mimeType);
                                model.setSelected(false);
                                model.setCheckboxVisible(false);
                                pdfList.add(model);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed after the loop, whether or not any row matched.
            cursor.close();
        }

    }

    /**
     * With the search bar hidden, a back press shows the exit confirmation if the user has already
     * rated, and the rating dialog if not. With the bar visible, it follows the same two-step
     * close as the close icon.
     */
    @Override
    public void onBackPressed() {
        if (rlSearch.getVisibility() != View.VISIBLE) {
            // Clearing the field fires filter(""), which resets the adapter to the full list
            // before any dialog appears.
            etSearch.setText("");

            if (PreferencesManager.getRate(this)) {
                new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears the splash flag before closing every activity in this task.
                        Constants.isSplashScreen = false;
                        finishAffinity();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                }).show();
            } else {
                initRateDialog();
            }
        } else {
            if (etSearch.getText() == null) return;
            if (etSearch.getText().toString() == null || etSearch.getText().toString().length() == 0 || etSearch.getText().toString().equalsIgnoreCase("")) {
                rlSearch.setVisibility(View.GONE);
            } else {
                etSearch.setText("");
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            if (pdfList == null || pdfList.size() == 0) {
                recyclerview.setVisibility(View.GONE);
                emptyHolder.setVisibility(View.VISIBLE);
            } else {
                recyclerview.setVisibility(View.VISIBLE);
                emptyHolder.setVisibility(View.GONE);
                adapter.setFilterlist(pdfList);
            }
        }
    }

    /**
     * Builds the rating dialog. rateArr is a one-element array so the anonymous listeners can
     * change the chosen rating, which starts at 0. Tapping star N sets it to N, shows the filled s
     * drawables for stars 1 to N, and shows the ss drawables for the rest. For example, star 3
     * shows s1, s2 and s3, then ss4 and ss5.
     */
    private void initRateDialog() {
        rate_dialog = new Dialog(this, R.style.WideDialog);
        rate_dialog.setContentView(R.layout.dialog_rate_app);
        rate_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView star_1 = rate_dialog.findViewById(R.id.star_1);
        ImageView star_2 = rate_dialog.findViewById(R.id.star_2);
        ImageView star_3 = rate_dialog.findViewById(R.id.star_3);
        ImageView star_4 = rate_dialog.findViewById(R.id.star_4);
        ImageView star_5 = rate_dialog.findViewById(R.id.star_5);
        final int[] rateArr = {0};
        ImageView closeView = rate_dialog.findViewById(R.id.img_close);
        star_1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rateArr[0] = 1;
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.ss2));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.ss3));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.ss4));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.ss5));
            }
        });

        star_2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rateArr[0] = 2;
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.s2));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.ss3));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.ss4));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.ss5));
            }
        });

        star_3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rateArr[0] = 3;
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.s2));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.s3));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.ss4));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.ss5));
            }
        });
        star_4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rateArr[0] = 4;
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.s2));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.s3));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.s4));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.ss5));
            }
        });

        star_5.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rateArr[0] = 5;
                star_1.setImageDrawable(getResources().getDrawable(R.drawable.s1));
                star_2.setImageDrawable(getResources().getDrawable(R.drawable.s2));
                star_3.setImageDrawable(getResources().getDrawable(R.drawable.s3));
                star_4.setImageDrawable(getResources().getDrawable(R.drawable.s4));
                star_5.setImageDrawable(getResources().getDrawable(R.drawable.s5));
            }
        });


        // Closing the rating dialog exits the app, the same as confirming the exit dialog.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                rate_dialog.dismiss();
                Constants.isSplashScreen = false;
                finishAffinity();
            }
        });

        Button r_btn = rate_dialog.findViewById(R.id.rate_btn);

        r_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // A rating of 0 only shows a toast and then dismisses the dialog. A rating of 4 or
                // 5 opens the rating flow and stores the rated flag, so later back presses show
                // the exit confirmation instead. A rating of 1 to 3 opens feedback and leaves the
                // flag unset, so this dialog appears again on the next back press.
                if (rateArr[0] == 0) {
                    Toast.makeText(MainActivity.this, "please click on 5 Star to give us rating on playstore.", Toast.LENGTH_LONG).show();

                } else if (rateArr[0] > 3) {
                    Constants.rateApp(MainActivity.this);
                    PreferencesManager.putRate(MainActivity.this, true);

                } else {
                    Constants.feedBackApp(MainActivity.this);
                }
                rate_dialog.dismiss();
            }
        });


        rate_dialog.show();

    }


    /***************ADs********************************************/

    private void loadAdmobBanner(Context ctx, FrameLayout layout) {
        mAdView = new AdView(ctx);
        // The adaptive size is used only on API 30 (R) and above, because getAdSize calls
        // WindowManager.getCurrentWindowMetrics, which was added in that level. Older versions
        // fall back to the fixed BANNER size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mAdView.setAdSize(getAdSize());
        } else {
            mAdView.setAdSize(AdSize.BANNER);
        }
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view is built here and placed in the container from the layout.
        layout.addView(mAdView);
    }


    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner. It is called
     * from onCreate, before the first layout pass, when getWidth returns 0, so the window bounds
     * width is used. For example, 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Rect bounds = this.getWindowManager().getCurrentWindowMetrics().getBounds();
        float widthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (widthPixels == 0) {
            widthPixels = bounds.width();
        }
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixels / density);
        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
