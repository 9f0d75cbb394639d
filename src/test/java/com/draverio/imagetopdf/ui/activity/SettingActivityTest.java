/*
 * Robolectric tests that reach the settings screen the way a user would, by clicking the settings
 * icon in MainActivity, and then check the intent each settings row starts. setUp builds
 * MainActivity, takes the intent its click recorded, checks that it targets SettingActivity and
 * builds that screen from it. Every test then works on that one settings instance. The click
 * helper clicks a view and takes the next recorded intent, so the asserts follow the clicks in
 * order.
 */
package com.draverio.imagetopdf.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.draverio.imagetopdf.MainActivity;
import com.draverio.imagetopdf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity settings;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its views exist and their
        // click listeners are set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_setting).performClick();
        // Robolectric does not launch started activities; it records each intent, and
        // getNextStartedActivity removes the oldest one from that record.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private Intent click(int id) {
        settings.findViewById(id).performClick();
        // Gives null if the click started nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void shareRateFeedbackAndMoreAppsLeaveTheApp() {
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser intent does.
        Intent share = click(R.id.li_share_dr).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.draverio.imagetopdf", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.draverio.imagetopdf", click(R.id.li_rate_dr).getDataString());
        Intent mail = click(R.id.li_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@draverio.com", mail.getDataString());
        assertEquals("Image To PDF", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("market://search?q=pub:Draverio", click(R.id.li_moreapps_dr).getDataString());
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAStoreApp() {
        // With checkActivities on, starting an intent that nothing resolves throws. Only the two
        // web links below resolve, to a made-up browser, so the asserts show that the rate and
        // more-apps rows start those links instead of the market links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String link : new String[]{"https://play.google.com/store/apps/details?id=com.draverio.imagetopdf",
                "http://play.google.com/store/apps/developer?id=Draverio"}) {
            // A package name and a class name are enough for the shadow package manager to resolve
            // a VIEW intent for this link.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.draverio.imagetopdf", click(R.id.li_rate_dr).getDataString());
        assertEquals("http://play.google.com/store/apps/developer?id=Draverio", click(R.id.li_moreapps_dr).getDataString());
    }

    @Test
    public void privacyAndAboutPagesOpenAndClose() {
        Privacy_Activity privacy = Robolectric.buildActivity(Privacy_Activity.class, click(R.id.li_privacy_dr)).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.txt_privacy)).getText().toString().contains("stay on your device"));
        privacy.findViewById(R.id.iv_back).performClick();
        // isFinishing being true shows that the back control called finish().
        assertTrue(privacy.isFinishing());

        settings.findViewById(R.id.li_about_dr).performClick();
        // About is started for a result, so its intent is kept in the for-result record, not the
        // plain one; 2 is the request code the settings screen passes.
        ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(2, forResult.requestCode);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, forResult.intent).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void closeLeavesSettings() {
        settings.findViewById(R.id.iv_close).performClick();
        assertTrue(settings.isFinishing());
    }
}
