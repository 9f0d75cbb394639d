/*
 * Shows the photos picked on the previous screen as a list the user can reorder, lets them crop
 * any photo, and writes the list to a PDF with one image per page. initView copies
 * ImageActivity.selectPhotoList into selectPhotoList. The up, down and crop buttons and drag
 * gestures rearrange or replace entries in that list. When BottomSheetFragment reports the user's
 * choices through onCreatePdf, the current file paths and options go into mPdfOptions, and
 * createPdfFile runs on a new thread. That thread builds the document with iText and hands its
 * result back on the UI thread. initView must run before onCreatePdf, because it creates
 * mPdfOptions, loadingDialog and mainPath.
 */
package com.draverio.imagetopdf.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.adapter.SelectPhotoListAdapter;
import com.draverio.imagetopdf.ads.AdmobAdManager;
import com.draverio.imagetopdf.model.PhotoData;
import com.draverio.imagetopdf.oncliclk.AddPdfEvent;
import com.draverio.imagetopdf.oncliclk.OnCreatePdf;
import com.draverio.imagetopdf.oncliclk.OnTapTargetNext;
import com.draverio.imagetopdf.pdf.ImageToPDFOptions;
import com.draverio.imagetopdf.utils.BottomSheetFragment;
import com.draverio.imagetopdf.utils.PreferencesManager;
import com.draverio.imagetopdf.utils.RxBus;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Implements OnCreatePdf, which is called with the choices from the BottomSheetFragment this
 * activity creates. Also implements OnTapTargetNext, whose onTapTarget shows the one-time hint on
 * the convert button.
 */
public class SelectImageActivity extends AppCompatActivity implements OnCreatePdf, OnTapTargetNext
{
    private AppCompatImageView ivBack;
    private LinearLayout llEmpty;
    private CardView btnConvertPdf;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SelectPhotoListAdapter adapter;
    private Toolbar toolbar;
    /**
     * Working copy of the chosen photos; its order at the time of onCreatePdf is the page order of
     * the PDF. The adapter holds this same list object.
     */
    public ArrayList<PhotoData> selectPhotoList = new ArrayList<>();
    private ProgressDialog loadingDialog;
    /**
     * Drag-only touch callback, attached to the RecyclerView in setAdapter.
     */
    private ItemTouchHelper.Callback itemTouchCallback = new ItemTouchCallback();
    private ImageToPDFOptions mPdfOptions;
    /**
     * File paths of the pages, cleared and refilled on every onCreatePdf call; this same list
     * object is handed to mPdfOptions.
     */
    private ArrayList<String> mImagesUri = new ArrayList<>();
    private String mPageNumStyle;
    private int mPageColor;
    /**
     * Set by initView to an app-name folder at the external storage root, then replaced by
     * createPdfFile with an app-name folder inside Downloads.
     */
    private String mainPath;
    public AdmobAdManager admobAdManager;
    private RelativeLayout rlBanner;
    /**
     * Path of the cache PNG that uCrop writes the cropped image to; onActivityResult reads the
     * result back from it.
     */
    private String cropImage;
    /**
     * Index of the entry being cropped, or -1 before any crop starts; onActivityResult replaces
     * the entry at this index.
     */
    private int selectPos = -1;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // All view lookups and listeners are done here, after the layout is set, because they need
        // the inflated views.
        initControls();
    }
    private void initControls()
    {
        btnConvertPdf = findViewById(R.id.btn_convert_pdf);
        ivBack = findViewById(R.id.iv_back);
        llEmpty = findViewById(R.id.ll_empty);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);
        rlBanner = findViewById(R.id.rl_banner);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        admobAdManager = new AdmobAdManager();
        // Both ad loads are only started here; initView does not wait for them.
        admobAdManager.loadAdaptiveBanner(this,rlBanner, null);
        admobAdManager.loadInterstitialAd(this);
        initView();
    }
    public void initView()
    {
        // addAll copies the references into this activity's own list, so reordering or replacing
        // entries here does not reorder ImageActivity's list.
        selectPhotoList.addAll(ImageActivity.selectPhotoList);
        progressBar.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // With no photos the empty view is shown and setAdapter is skipped, so adapter stays null.
        if (selectPhotoList != null && selectPhotoList.size() != 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            setAdapter();
        }
        else {
            recyclerView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        btnConvertPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet receives this activity as its OnCreatePdf target, so confirming it
                // leads into onCreatePdf.
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(SelectImageActivity.this);
                bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());

            }
        });
        // Must come before any onCreatePdf call, which modifies the mPdfOptions object created
        // here.
        setDefaultPdfOptions();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by the user; only the UI-thread runnables in
        // createPdfFile close it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Create pdf...");
        loadingDialog.setCanceledOnTouchOutside(false);
        File mMainPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
        if (!mMainPath.exists()) {
            mMainPath.mkdirs();
        }
        mainPath = mMainPath.getPath();
    }
    @Override
    public void onCreatePdf(String pdfName, boolean isPassword, String password, boolean isMargin, int size, int rotation)
    {
        // loadingDialog is created in initView. Before that, a create request does nothing.
        if (loadingDialog != null)
        {
            loadingDialog.setMessage("Create pdf...");
            loadingDialog.show();
            // Clearing first stops a second conversion from appending the previous run's paths.
            mImagesUri.clear();
            if (selectPhotoList != null)
            {
                for (int i = 0; i < selectPhotoList.size(); i++)
                {
                    // Paths are taken in the current list order, so any moves, drags or crops made
                    // before the sheet was confirmed are in the PDF.
                    mImagesUri.add(selectPhotoList.get(i).getFilePath());
                }
            }
            mPdfOptions.setPasswordProtected(isPassword);
            mPdfOptions.setPassword(password);
            mPdfOptions.setImagesUri(mImagesUri);
            mPdfOptions.setPageSize("A4");
            mPdfOptions.setImageScaleType("maintain_aspect_ratio");
            mPdfOptions.setPageNumStyle(mPageNumStyle);
            // A new random owner password is made on every call; here it is only passed on through
            // the options, to setEncryption.
            mPdfOptions.setMasterPwd(UUID.randomUUID().toString());
            mPdfOptions.setPageColor(mPageColor);
            mPdfOptions.setOutFileName(pdfName);
            // Preference 1..4 maps to JPEG quality 30, 60, 75 or 100. Any other value keeps the
            // previous quality string, which starts at 30 from setDefaultPdfOptions.
            int quality = PreferencesManager.getImageQuality(this);
            if (quality == 1)
            {
                mPdfOptions.setQualityString(Integer.toString(30));
            }
            else if (quality == 2)
            {
                mPdfOptions.setQualityString(Integer.toString(60));
            }
            else if (quality == 3)
            {
                mPdfOptions.setQualityString(Integer.toString(75));
            }
            else if (quality == 4)
            {
                mPdfOptions.setQualityString(Integer.toString(100));
            }
            // Margins are only ever raised here. Without isMargin, the values from setDefaultPdfOptions
            // or from an earlier call remain.
            if (isMargin)
            {
                // iText measures in points, so with A4 at 595 by 842 this leaves a 535 by 782 area
                // for the image.
                mPdfOptions.setMargins(30, 30, 30, 30);
            }
            // Generation runs off the main thread; createPdfFile returns every UI update to the
            // main thread itself.
            new Thread(new Runnable() {
                public void run() {
                    createPdfFile();
                }
            }).start();
        }
    }
    /**
     * Default options: no border, quality 30, A4, no password, zero margins and a white page.
     */
    public void setDefaultPdfOptions() {
        // Replaces any earlier options object entirely rather than resetting fields on it.
        mPdfOptions = new ImageToPDFOptions();
        mPdfOptions.setBorderWidth(0);
        mPdfOptions.setQualityString(Integer.toString(30));
        mPdfOptions.setPageSize("A4");
        mPdfOptions.setPasswordProtected(false);
        mPdfOptions.setMargins(0, 0, 0, 0);
        mPageColor = Color.WHITE;
    }
    public void setAdapter()
    {
        // The adapter gets the same list object, so the set calls below show up after a notify.
        adapter = new SelectPhotoListAdapter(this, selectPhotoList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new SelectPhotoListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v)
            {
            }

            @Override
            public void onItemClickUp(int position, View v)
            {
                // Swaps the item with the one above it; the first item has nothing above and is
                // left alone. For example, position 2 in [A, B, C] gives [A, C, B].
                if (position != 0)
                {
                    PhotoData current = selectPhotoList.get(position);
                    selectPhotoList.set(position, selectPhotoList.get(position - 1));
                    selectPhotoList.set(position - 1, current);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onItemClickDown(int position, View v)
            {
                // Swaps the item with the one below it; the last item is left alone.
                if (position != selectPhotoList.size() - 1)
                {
                    PhotoData current = selectPhotoList.get(position);
                    selectPhotoList.set(position, selectPhotoList.get(position + 1));
                    selectPhotoList.set(position + 1, current);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClickCrop(int position, View v)
            {
                // Saved so that onActivityResult knows which entry the crop result replaces.
                selectPos = position;
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // The destination is a timestamp-named PNG in the cache folder, matching the PNG
                // format set in advancedConfig.
                File sourceFile = new File(SelectImageActivity.this.getCacheDir(), SelectImageActivity.this.getResources().getString(R.string.app_name) + "_" + timeStamp + ".png");
                cropImage = sourceFile.getPath();
                Uri uri = Uri.fromFile(new File(selectPhotoList.get(position).getFilePath()));
                // uCrop returns to onActivityResult with UCrop.REQUEST_CROP.
                advancedConfig(UCrop.of(uri, Uri.fromFile(sourceFile))).start(SelectImageActivity.this);
            }
        });
    }
    /**
     * Runs on the worker thread started in onCreatePdf. Every dialog, toast and finish call
     * therefore goes through runOnUiThread.
     */
    public void createPdfFile()
    {
        boolean isCreated = false;
        // Reads all settings out of mPdfOptions once, at the start, so the loop below works from
        // these local values.
        ArrayList<String> imageUris = mPdfOptions.getImagesUri();
        String outFileName = mPdfOptions.getOutFileName();
        String pdfPassword = mPdfOptions.getPassword();
        String qualityString = mPdfOptions.getQualityString();
        String pageSizeString = mPdfOptions.getPageSize();
        boolean passwordProtected = mPdfOptions.isPasswordProtected();
        int borderWidth = mPdfOptions.getBorderWidth();
        int marginTop = mPdfOptions.getMarginTop();
        int marginBottom = mPdfOptions.getMarginBottom();
        int marginRight = mPdfOptions.getMarginRight();
        int marginleft = mPdfOptions.getMarginLeft();
        String imageScaleType = mPdfOptions.getImageScaleType();
        mPdfOptions.getPageNumStyle();
        String masterPwd = mPdfOptions.getMasterPwd();
        int pageColor = mPdfOptions.getPageColor();
        File mainFolder = new File(mainPath);
        if (!mainFolder.exists())
        {
            mainFolder.mkdir();
        }
        // The output file is written under the app-name folder inside Downloads. This replaces the
        // path that initView prepared.
        mainPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getString(R.string.app_name);
        // outFileName is used exactly as the sheet gave it, so any extension must already be part
        // of it.
        final String pdfFilePath = mainPath + "/" + outFileName;
        Log.e("file path", pdfFilePath);
        Rectangle pageSize;
        // Orientation preference 3 gives a landscape A4 page. Any other value uses the page size
        // string, which onCreatePdf always sets to "A4".
        if (PreferencesManager.getOrientation(this) == 3)
        {
            pageSize = new Rectangle(PageSize.A4.rotate());
        }
        else
        {
            pageSize = new Rectangle(PageSize.getRectangle(pageSizeString));
        }
        // The default pageColor, white, has 255 in every channel.
        pageSize.setBackgroundColor(getBaseColor(pageColor));
        // iText's Document takes margins in the order left, right, top, bottom, which is the order
        // used on this line and the next.
        Document document = new Document(pageSize, marginleft, marginRight, marginTop, marginBottom);
        Log.v("stage 2", "Document Created");
        document.setMargins(marginleft, marginRight, marginTop, marginBottom);
        Rectangle pageRect = document.getPageSize();
        try
        {
            // Opening the stream throws if the Downloads subfolder is not there; the outer catch
            // then dismisses the dialog and shows the message.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));
            Log.v("Stage 3", "Pdf writer");
            if (passwordProtected)
            {
                // The user password opens the file, and the random owner password controls
                // permissions. Readers may print and copy, and the content is encrypted with
                // AES-128.
                writer.setEncryption(pdfPassword.getBytes(), masterPwd.getBytes(), PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
                Log.v("Stage 3.1", "Set Encryption");
            }
            document.open();
            Log.v("Stage 4", "Document opened");
            for (int i = 0; i < imageUris.size(); i++)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int qualityInt = 30;
                // With the default "30", qualityInt is 30. A string that is not a number throws
                // NumberFormatException, which ends the whole run in the outer catch.
                if (qualityString != null && !qualityString.trim().equals("")) {
                    qualityInt = Integer.parseInt(qualityString);
                }
                Image.getInstance(imageUris.get(i));
                // Maps quality to iText's compression level: 30 gives 2.7, which the int cast
                // below makes 2, and 100 gives 9.
                double compressionLevel = qualityInt * 0.09;
                int qualityCode = PreferencesManager.getImageQuality(this);
                int jpegQuality = 0;
                // Same preference-to-quality table as in onCreatePdf. A preference outside 1..4
                // leaves jpegQuality at 0, which is the lowest JPEG quality.
                if (qualityCode == 1)
                {
                    jpegQuality = 30;
                }
                else if (qualityCode == 2)
                {
                    jpegQuality = 60;
                }
                else if (qualityCode == 3)
                {
                    jpegQuality = 75;
                }
                else if (qualityCode == 4)
                {
                    jpegQuality = 100;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded at full size with default options. A file that cannot be decoded gives
                // null, the compress call then throws, and the outer catch reports it.
                Bitmap bitmap = BitmapFactory.decodeFile(imageUris.get(i), options);
                // Re-encodes the bitmap as JPEG in memory, so the embedded image size depends on
                // the quality preference rather than on the source format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
                Image image = Image.getInstance(baos.toByteArray());
                image.setCompressionLevel((int) compressionLevel);
                image.setBorder(Rectangle.BOX);
                image.setBorderWidth(borderWidth);
                Log.v("Stage 5", "Image compressed " + compressionLevel);
                Log.v("Stage 6", "Image path adding");
                if (imageScaleType.equals("maintain_aspect_ratio")) {
                    // scaleToFit keeps the aspect ratio inside the margin box. Example on A4 with
                    // 30-point margins (box 535 by 782): a 1000 by 2000 image uses the smaller
                    // factor, 782/2000 = 0.391, and becomes 391 by 782.
                    image.scaleToFit(document.getPageSize().getWidth() - (marginleft + marginRight), document.getPageSize().getHeight() - (marginBottom + marginTop));
                } else {
                    // Any other scale type stretches the image to fill the margin box exactly.
                    image.scaleAbsolute(document.getPageSize().getWidth() - (marginleft + marginRight), document.getPageSize().getHeight() - (marginBottom + marginTop));
                }
                // Centres on the full page rather than the margin box. Continuing the example,
                // left is (595 - 391) / 2 = 102 and lower is (842 - 782) / 2 = 30.
                float left = (pageRect.getWidth() - image.getScaledWidth()) / 2.0f;
                float lower = (pageRect.getHeight() - image.getScaledHeight()) / 2.0f;
                image.setAbsolutePosition(left, lower);

                Log.v("Stage 7", "Image Alignments");
                // A failure on one page only closes the dialog and shows a toast; the loop goes on
                // with the next image.
                try {
                    addPageNumber(pageRect, writer);
                    document.add(image);
                    document.newPage();
                }
                catch (Exception e) {

                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (loadingDialog != null)
                            {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(SelectImageActivity.this, "error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            Log.v("Stage 8", "Image adding");
            // Closing the document writes the file's final structure; before this it is not a
            // complete PDF.
            document.close();
            Log.v("Stage 7", "Document Closed" + pdfFilePath);
            isCreated = true;
            Log.v("Stage 8", "Record inserted in database");
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            isCreated = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(SelectImageActivity.this, "error" + e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // A final copy, because the anonymous Runnable can only capture effectively final locals.
        final boolean finalIsCreated = isCreated;
        // Runs after both success and failure, so on failure the error toast is followed by the
        // "pdf not create" toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (finalIsCreated) {
                    // Posts the new file's path on RxBus so that subscribers can pick up the new
                    // PDF.
                    RxBus.getInstance().post(new AddPdfEvent(pdfFilePath));
                    // Asks the media scanner to index the file so other apps can see it; the
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(SelectImageActivity.this, new String[]{pdfFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    Toast.makeText(SelectImageActivity.this, "Cretae pdf successfully", Toast.LENGTH_SHORT).show();
                    // The activity closes right after success; the interstitial load is then
                    // started on this activity.
                    finish();
                    admobAdManager.loadInterstitialAd(SelectImageActivity.this, 1, null);
                } else {
                    Toast.makeText(SelectImageActivity.this, "error : pdf not create", Toast.LENGTH_SHORT).show();
                }
            }
        });
        }
    /**
     * Reads the EXIF orientation of the file at path and returns a copy of bitmap rotated by 90,
     * 180 or 270 degrees to match. Any other orientation, including mirrored ones, gives an
     * unrotated copy through the identity matrix.
     */
    public Bitmap getBitmap(Bitmap bitmap, String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90.0f);
            Log.d("EXIF", "Exif: " + orientation);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180.0f);
            Log.d("EXIF", "Exif: " + orientation);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270.0f);
            Log.d("EXIF", "Exif: " + orientation);
        }
        // The last argument turns on filtering, which smooths the pixels when the matrix rotates
        // them.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * Decodes in two passes: first only the dimensions, then the pixels with a power-of-two sample
     * size chosen so that the shorter side stays at least 512. Returns null if the file is missing
     * or reading fails.
     */
    public Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            Log.i("DATA", "decodeFile: " + f.getAbsolutePath());
            BitmapFactory.decodeStream(new FileInputStream(f), null, boundsOptions);
            int REQUIRED_SIZE = 512;
            int width_tmp = boundsOptions.outWidth;
            int height_tmp = boundsOptions.outHeight;
            int scale = 1;
            // Halve the sample size until either side would drop below the required size
            while (width_tmp / 2 >= REQUIRED_SIZE && height_tmp / 2 >= REQUIRED_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // inSampleSize 2 makes the decoder keep every second pixel in each direction, giving a
            // quarter of the memory.
            sampleOptions.inSampleSize = scale;
            FileInputStream fileInputStream = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fileInputStream, null, sampleOptions);
            fileInputStream.close();
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }
    /**
     * Converts an Android colour int to iText's BaseColor, keeping red, green and blue and
     * dropping alpha.
     */
    private BaseColor getBaseColor(int color)
    {
        return new BaseColor(Color.red(color), Color.green(color), Color.blue(color));
    }
    /**
     * Crop settings: output is PNG, the bottom controls stay visible, and free-style cropping is
     * off, so the crop frame keeps its aspect ratio.
     */
    public UCrop advancedConfig(UCrop uCrop)
    {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        return uCrop.withOptions(options);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop result is acted on. A cancelled crop matches neither branch and
        // leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP)
        {
            // The returned URI is not read; the code relies on cropImage being the destination
            // that was passed to UCrop.of.
            UCrop.getOutput(data);
            // cropImage is the path set in onItemClickCrop, which is why selectPos and cropImage
            // must both come from the same crop request.
            File file = new File(cropImage);
            if(file.exists())
            {
                Log.e("REQUEST_CROP", "file save.... " + cropImage);
                PhotoData photoData = new PhotoData();
                photoData.setFilePath(file.getPath());
                photoData.setFileName(file.getName());
                photoData.setSize(file.length());
                // The date value is stored in seconds: a lastModified of 5,500 milliseconds gives
                // 5.
                photoData.setDateValue(file.lastModified() / 1000);
                // Replaces the entry in place, so the cropped image keeps the original's page
                // position.
                selectPhotoList.set(selectPos, photoData);
                // Only the changed row is redrawn.
                adapter.notifyItemChanged(selectPos);
            }
            else
            {
                Log.e("REQUEST_CROP", "file not save.... ");
            }
        }
        else if (resultCode == UCrop.RESULT_ERROR)
        {
            UCrop.getError(data);
        }
    }
    private void setUpTapTargetViewOnBtnNext() {
        // True from isFirstLaunch means the hint has not been completed yet. Otherwise the method
        // returns at once, so the hint is shown at most until the user taps the target.
        boolean isTapTargetsCompleted = PreferencesManager.isFirstLaunch(this, PreferencesManager.tapKeySelectImageActivity);
        if (!isTapTargetsCompleted) {
            return;
        }

        // The hint cannot be cancelled, so tapping the convert button inside it is the only way to
        // close it.
        TapTargetView.showFor(this, TapTarget.forView(btnConvertPdf, getString(R.string.convert_image), getString(R.string.one_more_step))
                        .outerCircleColor(R.color.colorAccent)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(20)
                        .titleTextColor(R.color.white)
                        .descriptionTextSize(16)
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(false)
                        .transparentTarget(true)
                        .targetRadius(60),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Clearing the flag here is what stops the hint from appearing again on
                        // later visits.
                        PreferencesManager.setIsFirstLaunchStatus(SelectImageActivity.this, PreferencesManager.tapKeySelectImageActivity, false);
                    }
                });
    }
    @Override
    public void onTapTarget() {
        setUpTapTargetViewOnBtnNext();
    }

    private void addPageNumber(Rectangle pageRect, PdfWriter writer) {

    }

    /**
     * Lets the user drag rows up, down and sideways to reorder them. Swiping is not enabled, and
     * after a drop the whole list is redrawn.
     */
    class ItemTouchCallback extends ItemTouchHelper.Callback
    {
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            // makeFlag sets flags only for the drag state, so no swipe flags are set and onSwiped
            // is never triggered.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Accepting every move makes ItemTouchHelper call onMoved for each step of the drag.
            return true;
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged( RecyclerView.ViewHolder viewHolder, int actionState) {
            Log.e("action", "actoinState " + actionState);
            // The full refresh runs once the drag ends, when the state returns to idle.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                try {
                    // notifyDataSetChanged throws IllegalStateException if RecyclerView is
                    // computing a layout or scrolling; catching it keeps a drop at that moment
                    // from crashing the screen.
                    adapter.notifyDataSetChanged();
                }
                catch (IllegalStateException e) {
                }
            }
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Positions come from the view holders at the time of the move, and the adapter's swap
            // carries out the reordering.
            adapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
    }
}
