// Stand-in for the Google Mobile Ads SDK's interstitial ad (see MobileAds.java): no ad is ever
// loaded, so isLoaded() stays false and a load ends with onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL = 3).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing; the library's show() opens a loaded ad full screen.
     */
    public void show() {
    }
}
