/*
 * Robolectric tests of the screen that orders, crops and converts picked photos to PDF, checking
 * the written file with iText's reader. setUp writes wide (80x60, newer) and tall (60x80, older),
 * so open, which taps grid rows 0 then 1, picks wide then tall; dir is the folder where convert
 * expects the PDF. openSheet clicks convert and returns the view of the newest
 * BottomSheetFragment, convert names the PDF, presses the sheet's button and waits for the screen
 * to finish, and images reads each page's image placement from the content streams. Many steps
 * idle the main looper so posted UI work lands before assertions.
 */
package com.draverio.imagetopdf.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.imagetopdf.MainActivity;
import com.draverio.imagetopdf.MainActivityTest;
import com.draverio.imagetopdf.MediaProvider;
import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.utils.BottomSheetFragment;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {
    private File wide, tall;
    private SelectImageActivity activity;
    private RecyclerView list;
    private File dir;

    @Before
    public void setUp() throws Exception {
        MediaProvider.register();
        ImageActivityTest.grantStorage();
        wide = ImageActivityTest.photo("wide.jpg", 80, 60, 1_100_000_000_000L);
        tall = ImageActivityTest.photo("tall.jpg", 60, 80, 1_000_000_000_000L);
        dir = new File(Environment.getExternalStorageDirectory(), "Download/Image To PDF");
    }

    /**
     * Picks wide, then tall, on the pick screen and goes on to this screen.
     */
    private void open() {
        ImageActivity pick = ImageActivityTest.openFromHome();
        RecyclerView grid = pick.findViewById(R.id.recycler_view);
        // Grid rows are newest first, so row 0 is wide and row 1 tall, unless a test adds a photo
        // in between.
        grid.getChildAt(0).findViewById(R.id.image_view).performClick();
        grid.getChildAt(1).findViewById(R.id.image_view).performClick();
        pick.findViewById(R.id.btn_next).performClick();
        activity = Robolectric.buildActivity(SelectImageActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recycler_view);
    }

    private void rowButton(int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openSheet() {
        activity.findViewById(R.id.btn_convert_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<?> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the sheet just shown.
        return ((BottomSheetFragment) fragments.get(fragments.size() - 1)).getView();
    }

    private static View popup() {
        // getLatestPopupWindow gives the most recently shown popup, i.e. the menu opened by the
        // click just before.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private File convert(View sheet, String name) throws InterruptedException {
        ((EditText) sheet.findViewById(R.id.edt_name)).setText(name);
        sheet.findViewById(R.id.btn_convert).performClick();
        // Waits with MainActivityTest.waitFor and then asserts, so the test fails if the screen
        // never finishes.
        MainActivityTest.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // ".pdf" is added unless already present: "My Scan" gives "My Scan.pdf", "locked.pdf"
        // stays as is.
        return new File(dir, name.endsWith(".pdf") ? name : name + ".pdf");
    }

    /**
     * The placement (x, y, width, height in points, unrotated page space) of each page's image.
     */
    private static List<float[]> images(PdfReader reader) throws Exception {
        List<float[]> images = new ArrayList<>();
        PdfReaderContentParser parser = new PdfReaderContentParser(reader);
        // iText numbers pages from 1; images are appended in page order, so index 0 is page 1 when
        // each page holds one image.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            parser.processContent(page, new RenderListener() {
                public void renderImage(ImageRenderInfo info) {
                    Matrix m = info.getImageCTM();
                    // The CTM maps the unit square onto the page; negative scale or skew terms
                    // flip it, so the low corner is the translation plus those terms, e.g. a =
                    // -200 with e = 300 puts the left edge at 100.
                    float x0 = m.get(Matrix.I31) + Math.min(0, m.get(Matrix.I11)) + Math.min(0, m.get(Matrix.I21));
                    float y0 = m.get(Matrix.I32) + Math.min(0, m.get(Matrix.I12)) + Math.min(0, m.get(Matrix.I22));
                    // Width and height are |a+c| and |b+d|; with no rotation that is |a| and |d|,
                    // and with a 90° turn (a = d = 0) it is |c| and |b|.
                    images.add(new float[]{x0, y0, Math.abs(m.get(Matrix.I11) + m.get(Matrix.I21)), Math.abs(m.get(Matrix.I12) + m.get(Matrix.I22))});
                }

                // The text callbacks are empty because only images are collected.
                public void beginTextBlock() {
                }

                public void renderText(TextRenderInfo info) {
                }

                public void endTextBlock() {
                }
            });
        }
        return images;
    }

    @Test
    public void upAndDownMovePhotosAndPagesFollow() throws Exception {
        open();
        assertEquals(wide.getPath(), activity.selectPhotoList.get(0).getFilePath());
        // Up on the first row and down on the last change nothing, so wide stays first.
        rowButton(0, R.id.btn_up);
        rowButton(1, R.id.btn_down);
        assertEquals(wide.getPath(), activity.selectPhotoList.get(0).getFilePath());
        // Down on row 0 swaps the pair, and the row now holding tall is labelled Page 1.
        rowButton(0, R.id.btn_down);
        assertEquals(tall.getPath(), activity.selectPhotoList.get(0).getFilePath());
        assertEquals("Page 1", ((TextView) list.getChildAt(0).findViewById(R.id.txt_page)).getText().toString());
        // The first up on row 1 restores wide, tall; the second swaps back to tall, wide.
        rowButton(1, R.id.btn_up);
        rowButton(1, R.id.btn_up);
        assertEquals(wide.getPath(), activity.selectPhotoList.get(1).getFilePath());

        // Order becomes wide, tall, so page 1's image is wider than high and page 2's higher than
        // wide.
        rowButton(0, R.id.btn_down);
        List<float[]> pages = images(new PdfReader(convert(openSheet(), "ordered").getPath()));
        assertEquals(2, pages.size());
        assertTrue(pages.get(0)[2] > pages.get(0)[3]);
        assertTrue(pages.get(1)[2] < pages.get(1)[3]);
    }

    @Test
    public void cropReplacesThePhotoInPlace() throws Exception {
        // banner's time falls between wide and tall, so it lists second and open picks wide and
        // banner instead.
        File banner = ImageActivityTest.photo("banner.jpg", 200, 100, 1_050_000_000_000L);
        open();
        assertEquals(banner.getPath(), activity.selectPhotoList.get(1).getFilePath());
        rowButton(1, R.id.btn_crop);
        // The crop row button starts uCrop for a result; its recorded intent builds that activity
        // here.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
        // control requires exactly one view with each text, so the 1:1 option and the Crop action
        // are found unambiguously.
        control(crop, "1:1").performClick();
        control(crop, "Crop").performClick();
        // uCrop's result code and intent are fed back as if the crop had returned to this screen.
        shadowOf(activity).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        File cropped = new File(activity.selectPhotoList.get(1).getFilePath());
        assertEquals(activity.getCacheDir(), cropped.getParentFile());
        assertTrue(cropped.getName().endsWith(".png"));
        // Bytes 1 to 3 of every PNG signature spell "PNG", so this checks the format rather than
        // only the extension.
        assertEquals("PNG", new String(Files.readAllBytes(cropped.toPath()), 1, 3, StandardCharsets.US_ASCII));
        BufferedImage image = ImageIO.read(cropped);
        // A 1:1 crop of the 200x100 banner keeps the full height, giving 100x100.
        assertEquals(100, image.getWidth());
        assertEquals(100, image.getHeight());
        // Index 0 is untouched; only the cropped entry was replaced.
        assertEquals(wide.getPath(), activity.selectPhotoList.get(0).getFilePath());
    }

    private static View control(UCropActivity crop, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches visible text as a substring, ignoring case.
        crop.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void convertWritesOnePagePerPhotoAndListsItOnHome() throws Exception {
        // Home is built before converting so it is live when the PDF is written; the test then
        // waits for its list to show a row.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        open();
        File pdf = convert(openSheet(), "My Scan");
        assertTrue(pdf.isFile());
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(2, reader.getNumberOfPages());
        // A4 is 595x842 points, so default pages are A4 portrait, within one point.
        assertEquals(595f, reader.getPageSize(1).getWidth(), 1f);
        List<float[]> pages = images(reader);
        // By default page 1's image starts at the left edge, within 0.5 of x = 0, so no margin is
        // applied.
        assertEquals(0f, pages.get(0)[0], 0.5f);
        MainActivityTest.waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildCount() > 0);
        RecyclerView homeList = home.findViewById(R.id.recyclerview);
        assertEquals("My Scan.pdf", ((TextView) homeList.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void passwordMarginsAndLandscapeReachThePdf() throws Exception {
        open();
        View sheet = openSheet();
        sheet.findViewById(R.id.img_check_pass).performClick();
        ((EditText) sheet.findViewById(R.id.edt_pass)).setText("secret");
        sheet.findViewById(R.id.img_margin).performClick();
        sheet.findViewById(R.id.lout_orientation).performClick();
        popup().findViewById(R.id.lout_menu_Landscape).performClick();
        File pdf = convert(sheet, "locked.pdf");

        // Opening without a password must throw BadPasswordException; reaching the next line means
        // the PDF was not protected.
        try {
            new PdfReader(pdf.getPath());
            throw new AssertionError("opened without its password");
        } catch (BadPasswordException expected) {
        }
        // This byte string must be rejected too, so only the user's password opens the file.
        try {
            new PdfReader(pdf.getPath(), "PDF Converter".getBytes());
            throw new AssertionError("opened with an owner password built into the app");
        } catch (BadPasswordException expected) {
        }
        PdfReader reader = new PdfReader(pdf.getPath(), "secret".getBytes());
        // Landscape A4 after rotation: 842 wide, 595 high.
        assertEquals(842f, reader.getPageSizeWithRotation(1).getWidth(), 1f);
        assertEquals(595f, reader.getPageSizeWithRotation(1).getHeight(), 1f);
        // getPageSize ignores rotation, matching the unrotated space images reports, so the gap
        // sums use the same axes.
        Rectangle page = reader.getPageSize(1);
        for (float[] image : images(reader)) {
            // Right and top gaps are page extent minus origin minus size, e.g. width 595, x 30 and
            // image 535 leave 30.
            float right = page.getWidth() - image[0] - image[2], top = page.getHeight() - image[1] - image[3];
            // The smallest of the four gaps must be 30 points, so every side keeps at least a
            // 30-point margin and one side touches it.
            assertEquals(30f, Math.min(Math.min(image[0], image[1]), Math.min(right, top)), 0.5f);
        }
    }

    @Test
    public void sheetRefusesEmptyNameExistingFileAndMissingPassword() throws Exception {
        open();
        View sheet = openSheet();
        EditText name = sheet.findViewById(R.id.edt_name);
        name.setText("");
        sheet.findViewById(R.id.btn_convert).performClick();
        // ShadowToast reports only the latest toast, so each refusal is checked right after its
        // click.
        assertEquals("Pdf name can't be empty.", ShadowToast.getTextOfLatestToast());

        dir.mkdirs();
        // An existing taken.pdf makes the name "taken" collide once ".pdf" is added.
        new File(dir, "taken.pdf").createNewFile();
        name.setText("taken");
        sheet.findViewById(R.id.btn_convert).performClick();
        assertEquals("This file already exists", ShadowToast.getTextOfLatestToast());

        name.setText("fresh");
        sheet.findViewById(R.id.img_check_pass).performClick();
        sheet.findViewById(R.id.btn_convert).performClick();
        assertEquals("Please enter password!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // None of the three refusals writes a file or finishes the screen.
        assertFalse(new File(dir, "fresh.pdf").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void qualityAndOrientationChoicesAreKept() throws Exception {
        open();
        View sheet = openSheet();
        assertEquals("Original", ((TextView) sheet.findViewById(R.id.txt_quality)).getText().toString());
        assertEquals("Auto", ((TextView) sheet.findViewById(R.id.txt_orientation)).getText().toString());
        sheet.findViewById(R.id.lout_quality).performClick();
        popup().findViewById(R.id.lout_menu_low).performClick();
        sheet.findViewById(R.id.lout_orientation).performClick();
        popup().findViewById(R.id.lout_menu_Portrait).performClick();
        // Cancel dismisses the sheet; the reopened sheet must still show Low and Portrait, so the
        // choices outlive the dismissed view.
        sheet.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        sheet = openSheet();
        assertEquals("Low", ((TextView) sheet.findViewById(R.id.txt_quality)).getText().toString());
        assertEquals("Portrait", ((TextView) sheet.findViewById(R.id.txt_orientation)).getText().toString());
    }
}
