/*
 * Builds a settings screen whose rows each start an outward action. Sharing, rating and feedback
 * go through Constants helpers, privacy and about open other activities, and the more-apps row
 * opens the store listing for the publisher string. onCreate inflates the layout, wires the rows
 * through initControls, installs the toolbar as the action bar and makes the close icon act as the
 * back button. No state is kept beyond the view references found during onCreate.
 */
package com.draverio.imagetopdf.ui.activity;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.utils.Constants;

public class SettingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView iv_close;

    /**
     * Row views found in initControls; each one only gets a click listener and nothing else in
     * this class reads it afterwards.
     */
    private LinearLayout li_share_dr, li_privacy_dr, li_about_dr, li_rate_dr, li_feedback, li_moreapps_dr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initControls must follow setContentView, because every findViewById there searches the
        // layout just set; called earlier, the lookups would return null and the first
        // setOnClickListener would fail.
        initControls();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the normal back handling, so the activity finishes just as
                // it would with the system back key.
                onBackPressed();
            }
        });
    }

    public void initControls() {
        li_share_dr = findViewById(R.id.li_share_dr);
        li_rate_dr = findViewById(R.id.li_rate_dr);
        li_feedback = findViewById(R.id.li_feedback);
        li_privacy_dr = findViewById(R.id.li_privacy_dr);
        li_about_dr = findViewById(R.id.li_about_dr);
        li_moreapps_dr = findViewById(R.id.li_moreapps_dr);
        li_share_dr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.shareApp(SettingActivity.this);
            }
        });
        li_rate_dr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.rateApp(SettingActivity.this);
            }
        });
        li_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.feedBackApp(SettingActivity.this);
            }
        });
        li_privacy_dr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, Privacy_Activity.class));
            }
        });
        li_about_dr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                // From Lollipop on, the about screen opens with a scene transition built from this
                // activity; older versions start it plainly, and both pass request code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(intent, 2, ActivityOptions.makeSceneTransitionAnimation(SettingActivity.this).toBundle());
                } else {
                    startActivityForResult(intent, 2);
                }

            }
        });
        li_moreapps_dr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme is tried first. If no installed app handles it,
                // ActivityNotFoundException falls back to the web address of the same publisher
                // page, and any other exception takes that same web route.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:"
                                    + getResources()
                                    .getString(R.string.publisher))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id="
                                    + getResources()
                                    .getString(R.string.publisher))));
                } catch (Exception ex) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id="
                                    + getResources()
                                    .getString(R.string.publisher))));
                }
            }
        });
    }

}
