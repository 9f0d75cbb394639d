/*
 * Stand-in for the app's ad manager: ad services are not rebuilt here. Banners are the plain
 * AdView stand-in of stubs/ added to the given layout; interstitial and native requests end at
 * once with no ad.
 */
package com.draverio.imagetopdf.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draverio.imagetopdf.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobAdManager {

    /**
     * Told when a request ends, here always with no ad.
     */
    public interface AdEventListener {
        void onAdFailed();
    }

    public void loadAdaptiveBanner(Activity activity, ViewGroup layout, AdEventListener listener) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        adView.loadAd(new AdRequest.Builder().build());
        layout.addView(adView);
    }

    public void loadInterstitialAd(Context context) {
    }

    public void loadInterstitialAd(Context context, int count, AdEventListener listener) {
        noAd(listener);
    }

    public void loadAfterSplashInterstitialAd(Context context, AdEventListener listener) {
        noAd(listener);
    }

    public void loadNativeAd(Context context, FrameLayout frame, boolean isBig, boolean isDark, AdEventListener listener) {
        noAd(listener);
    }

    private void noAd(AdEventListener listener) {
        if (listener != null) listener.onAdFailed();
    }
}
