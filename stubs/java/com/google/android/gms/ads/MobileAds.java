// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here:
// only the members this app calls. It loads no ad and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    /**
     * The application id is ignored.
     */
    public static void initialize(Context context, String applicationId) {
        initialize(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
