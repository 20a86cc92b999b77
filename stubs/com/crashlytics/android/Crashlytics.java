// Stand-in for Crashlytics: a Fabric kit whose crash-report keys are only logged (nothing is sent).
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Logs a key/value that a crash report would carry. */
    public static void setString(String key, String value) {
        Log.d("Crashlytics", "key " + key + " = " + value);
    }

    @Override
    public String toString() {
        return "Crashlytics " + core;
    }

    public static final class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
