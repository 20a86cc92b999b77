// Stand-in for AdMob's AdView: an empty view for layouts; loadAd never gets an ad, so nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";
    private static final String ADS_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private final String adUnitId;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adUnitId = attrs == null ? null : attrs.getAttributeValue(ADS_NAMESPACE, "adUnitId");
    }

    /** Without an ad (and with no ad size set) the view measures 0 x 0 within its specs, as AdMob's own does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** Logs the request; no ad is served, so the view stays empty. */
    public void loadAd(AdRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("AdRequest must not be null");
        }
        Log.d(TAG, "ad requested for unit " + adUnitId + " (app " + MobileAds.applicationId() + "): no ad served by the stand-in");
    }
}
