// Stand-in for Fabric's Kit: one SDK that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** A name such as "com.crashlytics.sdk.android:crashlytics". */
    public abstract String getIdentifier();

    public abstract String getVersion();

    /** Called once by Fabric.with. */
    protected abstract void onInitialize(Context context);
}
