// Stand-in for AdMob's AdRequest: a request for an ad (the stand-in never serves one).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
