// Stand-in for Fabric: starts the kits it is given, once each, and remembers them (logging only).
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric() {
    }

    /** Starts each kit not started before; later calls only add kits of new types. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            if (kit != null && !singleton.kits.containsKey(kit.getClass())) {
                singleton.kits.put(kit.getClass(), kit);
                kit.onInitialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                Log.d(TAG, "initialised " + kit.getIdentifier() + " " + kit.getVersion());
            }
        }
        return singleton;
    }

    /** The started kit of that type, or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return singleton == null ? null : type.cast(singleton.kits.get(type));
    }
}
