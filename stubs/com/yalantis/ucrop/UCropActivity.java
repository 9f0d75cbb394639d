/*
 * Stand-in for uCrop's crop screen: it shows the picture in a crop frame and, unless the bottom
 * controls are hidden, a row of aspect ratios for that frame (Original, the picture's own, is
 * chosen at the start). The frame is the largest centred region of the picture with the chosen
 * ratio; its Crop control writes that region to the destination in the chosen format and quality.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final String[] RATIOS = {"Original", "1:1", "3:4", "3:2", "16:9"};
    private static final int CHOSEN_COLOR = 0xFF3F51B5;
    private static final int NOT_CHOSEN_COLOR = 0xFFE0E0E0;

    private Bitmap picture;
    private ImageView frame;
    private LinearLayout ratios;
    private Bitmap kept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // Only a file path is read from the source Uri, unlike uCrop, which also opens content
        // Uris through the content resolver.
        picture = BitmapFactory.decodeFile(source.getPath());
        if (picture == null) {
            finishWithError(new IOException("Cannot read " + source));
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        frame = new ImageView(this);
        frame.setAdjustViewBounds(true);
        layout.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ratios = new LinearLayout(this);
        for (int i = 0; i < RATIOS.length; i++) {
            TextView ratio = new TextView(this);
            ratio.setText(RATIOS[i]);
            ratio.setPadding(24, 16, 24, 16);
            int index = i;
            ratio.setOnClickListener(v -> choose(index));
            ratios.addView(ratio);
        }
        if (!getIntent().getBooleanExtra(UCrop.EXTRA_HIDE_BOTTOM_CONTROLS, false)) {
            layout.addView(ratios);
        }
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        layout.addView(crop);
        setContentView(layout);
        choose(0);
    }

    private void choose(int index) {
        for (int i = 0; i < ratios.getChildCount(); i++) {
            TextView ratio = (TextView) ratios.getChildAt(i);
            ratio.setBackgroundColor(i == index ? CHOSEN_COLOR : NOT_CHOSEN_COLOR);
            ratio.setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
        kept = region(index);
        frame.setImageBitmap(kept);
    }

    /**
     * The largest centred region of the picture with the ratio at index; Original is the whole
     * picture.
     */
    private Bitmap region(int index) {
        if (index == 0) {
            return picture;
        }
        String[] ratio = RATIOS[index].split(":");
        int ratioWidth = Integer.parseInt(ratio[0]), ratioHeight = Integer.parseInt(ratio[1]);
        int width = picture.getWidth(), height = picture.getHeight();
        if ((long) width * ratioHeight > (long) height * ratioWidth) {
            width = Math.max(1, Math.round((float) height * ratioWidth / ratioHeight));
        } else {
            height = Math.max(1, Math.round((float) width * ratioHeight / ratioWidth));
        }
        // The region is always centred here, while uCrop lets the user move, scale and rotate the
        // picture under the frame.
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
    }

    private void crop() {
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // There is no default format here, so a missing extra fails at this line, while uCrop
        // falls back to JPEG.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(getIntent().getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT));
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            kept.compress(format, getIntent().getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
