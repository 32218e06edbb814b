/*
 * Wraps the ads SDK for one activity, and initialize is expected to run first. The banner is
 * looked up in the activity's own layout. A fresh interstitial is created on every
 * loadInterstitialAd, and callers check isInterstitialReady before calling showInterstitialAd.
 */
package common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import com.lanlanex.gkingujrati.R;

/**
 * Banner and interstitial ads of one activity, through the Mobile Ads SDK.
 */
public class AdHelper {
    private final Context context;
    private final Activity activity;
    /**
     * Null until loadInterstitialAd runs; each later call replaces the previous ad.
     */
    private InterstitialAd interstitialAd;

    public AdHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void initialize() {
        MobileAds.initialize(context);
    }

    /** Loads the banner R.id.adView of the activity's layout. */
    public void loadBannerAd() {
        AdView adView = activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.int_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isInterstitialReady() {
        // Returns false before the first load, while a load is still running and after a load has
        // failed.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void showInterstitialAd() {
        // Call this only after loadInterstitialAd, and only once isInterstitialReady returns true.
        interstitialAd.show();
    }
}
