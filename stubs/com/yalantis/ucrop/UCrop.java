/*
 * Stand-in for the uCrop library, which cannot join this build: the members the app calls, with
 * a small crop screen of its own (UCropActivity) that crops to a chosen aspect ratio.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "input";
    static final String EXTRA_OUTPUT_URI = "output";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_COMPRESSION_FORMAT = "format";
    static final String EXTRA_COMPRESSION_QUALITY = "quality";
    static final String EXTRA_HIDE_BOTTOM_CONTROLS = "hideBottomControls";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.options);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        private final Bundle options = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            options.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            options.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        /**
         * Hides the crop screen's row of aspect ratios; the whole picture is then cropped.
         */
        public void setHideBottomControls(boolean hide) {
            options.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        /**
         * The crop frame here always keeps the chosen aspect ratio: free-style cropping is off.
         */
        public void setFreeStyleCropEnabled(boolean enabled) {
        }
    }
}
