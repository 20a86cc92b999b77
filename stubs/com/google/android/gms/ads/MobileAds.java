// Stand-in for AdMob's MobileAds: records the app id it was initialised with (no ads are served).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static volatile String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        applicationId = applicationCode;
        Log.d("MobileAds", "Mobile Ads stand-in initialised with app id " + applicationCode + "; no ads will be served");
    }

    static String applicationId() {
        return applicationId;
    }
}
