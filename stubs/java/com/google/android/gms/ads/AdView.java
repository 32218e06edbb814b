// Stand-in for the Google Mobile Ads SDK's banner view (see MobileAds.java): an empty view that
// keeps the banner's slot in a layout; loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
