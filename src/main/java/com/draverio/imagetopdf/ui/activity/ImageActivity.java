package com.draverio.imagetopdf.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.adapter.PhotosAdapter;
import com.draverio.imagetopdf.model.PhotoData;
import com.draverio.imagetopdf.oncliclk.OnSelectImage;
import com.draverio.imagetopdf.oncliclk.OnTapTargetNext;
import com.draverio.imagetopdf.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * Gallery grid for picking photos. The picks are kept in selectPhotoList, in the order they were
 * made, for SelectImageActivity.
 */
public class ImageActivity extends AppCompatActivity implements OnSelectImage, OnTapTargetNext {

    public static ArrayList<PhotoData> selectPhotoList = new ArrayList<>();
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RecyclerView recyclerView;
    private TextView txtCount, btnNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Each opening of the screen starts a new pick.
        selectPhotoList = new ArrayList<>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        txtCount = findViewById(R.id.txt_count);
        btnNext = findViewById(R.id.btn_next);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        btnNext.setOnClickListener(v -> startActivity(new Intent(ImageActivity.this, SelectImageActivity.class)));
        if (isPermissionGranted()) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    private boolean isPermissionGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isPermissionGranted()) {
            loadPhotos();
        }
    }

    /**
     * Lists the device's photos, newest first, in a four-column grid.
     */
    private void loadPhotos() {
        ArrayList<PhotoData> photoList = new ArrayList<>();
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoData photoData = new PhotoData();
                photoData.setFilePath(cursor.getString(0));
                photoData.setFileName(cursor.getString(1));
                photoData.setSize(cursor.getLong(2));
                photoData.setDateValue(cursor.getLong(3));
                photoList.add(photoData);
            }
            cursor.close();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new PhotosAdapter(this, photoList, this, this,
                PreferencesManager.isFirstLaunch(this, PreferencesManager.tapKeyImageActivity)));
    }

    @Override
    public void onSelected() {
        txtCount.setText(selectPhotoList.size() + " selected");
    }

    /**
     * Called after the photo guides: the last guide of this screen points at the next button.
     */
    @Override
    public void onTapTarget() {
        TapTargetView.showFor(this, TapTarget.forView(btnNext, getString(R.string.next), getString(R.string.one_more_step))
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
                        PreferencesManager.setIsFirstLaunchStatus(ImageActivity.this, PreferencesManager.tapKeyImageActivity, false);
                    }
                });
    }
}
