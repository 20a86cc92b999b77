// Stand-in for Fabric: logs the kits it is asked to start (logging only, nothing is sent).
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "started " + kit);
        }
    }
}
