/*
 * Serves media queries in Robolectric tests. query walks the external storage directory
 * depth-first, keeps only .jpg/.png names when the URI path contains "/images/", sorts newest
 * first and builds one MatrixCursor row per file from the caller's projection. register must run
 * before the app queries, and it also empties FileProvider's static root cache so a later test
 * resolves its own storage roots. Insert, update, delete and getType do nothing and return null or
 * 0.
 */
package com.draverio.imagetopdf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tests' "media" provider: a row for each real file under external storage (images only for
 * the Images table), newest first, with the columns that the app asks for.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Registers the provider, and lets FileProvider find this test's external storage: it keeps
     * the roots it found in a static cache, which outlives the test that filled it.
     */
    public static void register() throws ReflectiveOperationException {
        // Authority "media" is the one MediaStore URIs use, so the app's MediaStore queries are
        // routed to this class.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The field is private, so it is reached by reflection; if FileProvider has no field of
        // that name, getDeclaredField throws and register fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        // The disk is rescanned on each query, so files a test writes after registering still
        // appear. Only the URI path picks the image filter, e.g. a path such as
        // /external/images/media; selection, its arguments and sortOrder are ignored.
        collect(Environment.getExternalStorageDirectory(), uri.getPath().contains("/images/"), files);
        // Descending lastModified: a file at 1_100_000_000_000 ms sorts before one at
        // 1_000_000_000_000 ms.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(file, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * listFiles returns null for a missing or unreadable directory, which simply ends that branch
     * of the walk.
     */
    private static void collect(File dir, boolean imagesOnly, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, imagesOnly, files);
            } else if (!imagesOnly || child.getName().matches(".*\\.(jpg|png)")) {
                files.add(child);
            }
        }
    }

    private static Object column(File file, String column) {
        String name = file.getName();
        switch (column) {
            case MediaStore.MediaColumns.DATA: return file.getPath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return name;
            // The name up to its last dot: "a.jpg" gives "a".
            case MediaStore.MediaColumns.TITLE: return name.substring(0, name.lastIndexOf('.'));
            case MediaStore.MediaColumns.SIZE: return file.length();
            // MediaStore dates are in seconds: 1_000_000_000_000 ms becomes 1_000_000_000.
            case MediaStore.MediaColumns.DATE_MODIFIED: return file.lastModified() / 1000;
            case MediaStore.MediaColumns.MIME_TYPE: return name.endsWith(".pdf") ? "application/pdf" : "image/*";
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return file.getParentFile().getName();
            // Columns not listed here get a null cell rather than an error.
            default: return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
