// Stand-in for Crashlytics: a Fabric kit keeping crash-report keys, which it only logs (nothing is sent).
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private final CrashlyticsCore core;
    private final Map<String, String> keys = new ConcurrentHashMap<>();

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Records a key/value that a crash report would carry; ignored before Fabric.with started the kit or when it is disabled. */
    public static void setString(String key, String value) {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            Log.w(TAG, "Crashlytics must be initialised by calling Fabric.with(Context) first; key " + key + " dropped");
        } else if (kit.core.isDisabled()) {
            Log.d(TAG, "reports are disabled; key " + key + " dropped");
        } else if (key != null) {
            kit.keys.put(key, value == null ? "" : value);
            Log.d(TAG, "key " + key + " = " + value);
        }
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    protected void onInitialize(Context context) {
        Log.d(TAG, "crash reports " + (core.isDisabled() ? "disabled" : "enabled (logged only)"));
    }

    public static final class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            if (core == null) {
                throw new NullPointerException("CrashlyticsCore Kit must not be null.");
            }
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
