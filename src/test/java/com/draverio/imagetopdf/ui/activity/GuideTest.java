/*
 * Robolectric tests of the first-launch tap-target guides on the home, pick and select screens.
 * setUp registers the media provider, grants storage and writes two photos so the pick grid has
 * rows. wait advances the paused main looper by simulated time, which drives the guides' delays;
 * guide looks for a TapTargetView among the decor view's children, and tapGuide sends a down/up
 * pair at a target's centre and then advances two seconds. Each test taps through its guides,
 * checks the PreferencesManager flag, then reopens the screen to check no guide returns.
 */
package com.draverio.imagetopdf.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.imagetopdf.MainActivity;
import com.draverio.imagetopdf.MediaProvider;
import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.utils.PreferencesManager;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void setUp() throws Exception {
        MediaProvider.register();
        ImageActivityTest.grantStorage();
        ImageActivityTest.photo("a.jpg", 40, 30, 1_000_000_000_000L);
        ImageActivityTest.photo("b.jpg", 40, 30, 1_100_000_000_000L);
    }

    /**
     * idleFor runs every main-looper task due within the span without real sleeping, so delayed
     * posts fire at predictable points.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The guide shown over the activity, or null.
     */
    private static TapTargetView guide(Activity activity) {
        // Only direct children of the decor view are scanned; a guide nested deeper would be
        // reported as null.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * Taps the shown guide at the centre of its target.
     */
    private static void tapGuide(Activity activity, View target) {
        TapTargetView guide = guide(activity);
        assertNotNull(guide);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        guide.getLocationOnScreen(origin);
        // Target minus guide screen positions give the target's offset inside the guide, plus half
        // its size: a 48x48 target at (100, 200) over a guide at (0, 24) is tapped at (124, 200).
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp and go straight to the guide, so only the guide's own
        // touch handling is exercised.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing after the tap lets posted follow-up work, such as the next guide, run before
        // the caller checks.
        wait(2);
    }

    @Test
    public void homeGuideShowsAfterFiveSecondsUntilItsTargetIsTapped() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No guide at four seconds, while tapGuide finds one at six, pins the delay between four
        // and six seconds.
        wait(4);
        assertNull(guide(home));
        wait(2);
        tapGuide(home, home.findViewById(R.id.btn_add));
        assertFalse(PreferencesManager.isFirstLaunch(home, PreferencesManager.tapKeyMainActivity));

        // A fresh home screen after the tap stays bare even past six seconds because its flag is
        // now false.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        wait(6);
        assertNull(guide(home));
    }

    @Test
    public void pickScreenGuidesRunFromPhotosToNextOnce() {
        ImageActivity pick = ImageActivityTest.openFromHome();
        RecyclerView grid = pick.findViewById(R.id.recycler_view);
        wait(2);
        // The two photo guides come in grid order, before the Next guide; the pick-screen flag
        // stays true until the last of the three is tapped.
        tapGuide(pick, grid.getChildAt(0).findViewById(R.id.image_view));
        tapGuide(pick, grid.getChildAt(1).findViewById(R.id.image_view));
        assertTrue(PreferencesManager.isFirstLaunch(pick, PreferencesManager.tapKeyImageActivity));
        tapGuide(pick, pick.findViewById(R.id.btn_next));
        assertNull(guide(pick));
        assertFalse(PreferencesManager.isFirstLaunch(pick, PreferencesManager.tapKeyImageActivity));

        pick = ImageActivityTest.openFromHome();
        wait(2);
        assertNull(guide(pick));
    }

    private static SelectImageActivity openSelect() {
        ImageActivity pick = ImageActivityTest.openFromHome();
        ((RecyclerView) pick.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.image_view).performClick();
        pick.findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity hands over the intent Next fired, so the select screen is built
        // with the photo just picked.
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        wait(2);
        return select;
    }

    @Test
    public void convertGuideShowsUntilItsTargetIsTapped() {
        // Clearing the pick-screen flag first keeps its guides from covering the grid while
        // openSelect clicks through it.
        PreferencesManager.setIsFirstLaunchStatus(RuntimeEnvironment.getApplication(), PreferencesManager.tapKeyImageActivity, false);
        SelectImageActivity select = openSelect();
        tapGuide(select, select.findViewById(R.id.btn_convert_pdf));
        assertNull(guide(select));
        assertFalse(PreferencesManager.isFirstLaunch(select, PreferencesManager.tapKeySelectImageActivity));

        // The second opening runs with the select flag already false, so no guide should appear.
        assertNull(guide(openSelect()));
    }
}
