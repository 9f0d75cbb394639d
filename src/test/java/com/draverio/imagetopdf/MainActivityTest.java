package com.draverio.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.imagetopdf.oncliclk.AddPdfEvent;
import com.draverio.imagetopdf.utils.PreferencesManager;
import com.draverio.imagetopdf.utils.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File dir;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        MediaProvider.register();
        dir = new File(Environment.getExternalStorageDirectory(), "Download/Image To PDF");
        dir.mkdirs();
    }

    private File pdf(String name, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n".getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_name)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void swipeFirstRowLeft() {
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, row.getWidth() - 10, y);
        for (int x = row.getWidth() - 30; x > 10; x -= 20) touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, 10, y);
    }

    private void tapOption(int id) {
        View option = list.getChildAt(0).findViewById(id);
        View background = (View) option.getParent();
        tap(background.getLeft() + option.getLeft() + option.getWidth() / 2f, list.getChildAt(0).getTop() + option.getHeight() / 2f);
    }

    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startShowsEmptyHolderOrListNewestFirst() throws Exception {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyHolder).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        pdf("old.pdf", 1_000_000_000_000L);
        pdf("new.pdf", 1_600_000_000_000L);
        new File(dir, "notes.txt").createNewFile();
        start();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new", name(0));
        assertEquals("old", name(1));
    }

    @Test
    public void newPdfEventPutsItAtTheTop() throws Exception {
        // The home screen subscribes on the io scheduler: done at once here, so no event is missed.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        start();
        RxJavaHooks.reset();
        File made = pdf("made.pdf", System.currentTimeMillis());
        RxBus.getInstance().post(new AddPdfEvent(made.getPath()));
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyHolder).getVisibility());
        assertEquals("made.pdf", name(0));
    }

    @Test
    public void searchFiltersByNameAndCloseClearsThenHides() throws Exception {
        pdf("Alpha.pdf", 1_000_000_000_000L);
        pdf("Beta.pdf", 1_100_000_000_000L);
        start();
        activity.findViewById(R.id.iv_search).performClick();
        View bar = activity.findViewById(R.id.rl_search);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText text = activity.findViewById(R.id.et_search);
        text.setText("bET");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Beta", name(0));

        text.setText("zzz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyHolder).getVisibility());

        activity.findViewById(R.id.iv_close).performClick();
        assertEquals("", text.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void searchResultRowOpensSharesAndDeletesThatFile() throws Exception {
        File alpha = pdf("Alpha.pdf", 1_000_000_000_000L);
        File beta = pdf("Beta.pdf", 1_100_000_000_000L);
        start();
        activity.findViewById(R.id.iv_search).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("alp");
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.getChildAt(0).getWidth() / 2f, list.getChildAt(0).getHeight() / 2f);
        assertTrue(chosen(shadowOf(activity).getNextStartedActivity()).getData().getPath().endsWith("Alpha.pdf"));

        swipeFirstRowLeft();
        tapOption(R.id.btn_share);
        Uri stream = chosen(shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("Alpha.pdf"));

        swipeFirstRowLeft();
        tapOption(R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alpha.exists());
        assertTrue(beta.exists());
    }

    @Test
    public void tapOnRowOpensOneViewerChooser() throws Exception {
        pdf("doc.pdf", 1_000_000_000_000L);
        start();
        View row = list.getChildAt(0);
        tap(row.getWidth() / 2f, row.getHeight() / 2f);
        Intent view = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.draverio.imagetopdf.provider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void swipeDeleteRemovesFileOnYesAndKeepsItOnNo() throws Exception {
        File first = pdf("first.pdf", 1_600_000_000_000L);
        pdf("second.pdf", 1_000_000_000_000L);
        start();
        swipeFirstRowLeft();
        tapOption(R.id.btn_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(first.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        swipeFirstRowLeft();
        tapOption(R.id.btn_delete);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("second", name(0));
    }

    @Test
    public void swipeShareSendsTheFile() throws Exception {
        pdf("doc.pdf", 1_000_000_000_000L);
        start();
        swipeFirstRowLeft();
        tapOption(R.id.btn_share);
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("doc.pdf"));
        assertEquals("com.draverio.imagetopdf.provider", stream.getAuthority());
    }

    @Test
    public void backShowsRateDialogUntilRatedThenAsksToExit() throws Exception {
        start();
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_btn).performClick();
        assertEquals("please click on 5 Star to give us rating on playstore.", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());

        activity.onBackPressed();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.star_2).performClick();
        rate.findViewById(R.id.rate_btn).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(PreferencesManager.getRate(activity));

        activity.onBackPressed();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.star_5).performClick();
        rate.findViewById(R.id.rate_btn).performClick();
        assertEquals("market://details?id=com.draverio.imagetopdf", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(PreferencesManager.getRate(activity));

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ocrButtonOpensTheTextAppInTheStore() throws Exception {
        start();
        activity.findViewById(R.id.iv_ocr).performClick();
        assertEquals("market://details?id=com.imagetotext.convert", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
