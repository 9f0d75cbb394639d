/*
 * Robolectric tests of the photo pick screen, plus helpers the other activity tests reuse. photo
 * writes a real JPEG under Pictures with a chosen modified time, which sets its place in
 * MediaProvider's newest-first order; grantStorage grants both storage permissions; openFromHome
 * clicks the home add button, checks the started intent names ImageActivity, builds it and idles
 * the main looper. Tests write photos and grant storage before opening, and the last test shows
 * the grid has no adapter until permission arrives. tapPhoto and tick read the instance field
 * grid, so it must be assigned first.
 */
package com.draverio.imagetopdf.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.imagetopdf.MainActivity;
import com.draverio.imagetopdf.MediaProvider;
import com.draverio.imagetopdf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /**
     * The last test expects exactly this array, in this order, as the screen's permission request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        MediaProvider.register();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * Writes a real JPEG of the given size under Pictures, modified at the given time.
     */
    public static File photo(String name, int width, int height, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // mkdirs returns false when Pictures already exists, which is harmless because the write
        // follows either way.
        dir.mkdirs();
        File file = new File(dir, name);
        // A blank TYPE_INT_RGB image, since JPEG has no alpha; real JPEG bytes let the app decode
        // its width and height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Times are epoch milliseconds spaced 100_000_000_000 apart, so b at 1_100_000_000_000
        // always lists before a at 1_000_000_000_000.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Opens the pick screen as the home screen's add button does.
     */
    public static ImageActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_add).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // Idling runs the new screen's posted work before the caller inspects its grid.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void tapPhoto(int index) {
        grid.getChildAt(index).findViewById(R.id.image_view).performClick();
    }

    private int tick(int index) {
        // Visibility of the tick overlay: the tests expect View.VISIBLE for a picked row and
        // View.GONE otherwise.
        return grid.getChildAt(index).findViewById(R.id.iv_select_image).getVisibility();
    }

    @Test
    public void gridListsPhotosAndTapsPickAndUnpick() throws Exception {
        photo("a.jpg", 40, 30, 1_000_000_000_000L);
        photo("b.jpg", 40, 30, 1_100_000_000_000L);
        grantStorage();
        activity = openFromHome();
        grid = activity.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Rows are newest first, b then a, so row 1 is a.jpg.
        assertEquals(View.GONE, tick(0));

        tapPhoto(1);
        assertEquals(View.VISIBLE, tick(1));
        assertEquals("1 selected", ((TextView) activity.findViewById(R.id.txt_count)).getText().toString());
        // selectPhotoList is static on ImageActivity, so it is read through the class.
        assertEquals(1, ImageActivity.selectPhotoList.size());
        assertEquals("a.jpg", new File(ImageActivity.selectPhotoList.get(0).getFilePath()).getName());

        tapPhoto(1);
        assertEquals(View.GONE, tick(1));
        assertEquals(0, ImageActivity.selectPhotoList.size());
    }

    @Test
    public void nextShowsThePickedPhotosInPickOrder() throws Exception {
        File a = photo("a.jpg", 40, 30, 1_000_000_000_000L);
        File b = photo("b.jpg", 40, 30, 1_100_000_000_000L);
        photo("c.jpg", 40, 30, 1_200_000_000_000L);
        grantStorage();
        activity = openFromHome();
        grid = activity.findViewById(R.id.recycler_view);
        // Rows are c, b, a; tapping row 2 then row 1 picks a then b, and the next screen must keep
        // this pick order, not grid order.
        tapPhoto(2);
        tapPhoto(1);
        activity.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
        assertEquals(2, select.selectPhotoList.size());
        assertEquals(a.getPath(), select.selectPhotoList.get(0).getFilePath());
        assertEquals(b.getPath(), select.selectPhotoList.get(1).getFilePath());
        assertEquals(View.VISIBLE, select.findViewById(R.id.recycler_view).getVisibility());

        // A second pick screen left untouched passes no photos, and the next screen shows its
        // empty view instead.
        activity = openFromHome();
        activity.findViewById(R.id.btn_next).performClick();
        select = Robolectric.buildActivity(SelectImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void photosAreListedOnceStorageIsGranted() throws Exception {
        photo("a.jpg", 40, 30, 1_000_000_000_000L);
        activity = openFromHome();
        grid = activity.findViewById(R.id.recycler_view);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Before permission the grid has no adapter, so nothing is listed.
        assertNull(grid.getAdapter());

        grantStorage();
        // The result callback is invoked directly with request code 1 and both grants, after
        // grantStorage so any permission check inside it passes.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
