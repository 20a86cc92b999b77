// Stand-in for Twitter Kit's Twitter: initialising only logs (tweets go through the web intent, no Twitter account is behind it).
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public final class Twitter {
    private Twitter() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        Log.d("Twitter", "Twitter Kit stand-in initialised for " + context.getPackageName());
    }
}
