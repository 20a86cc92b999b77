package com.tellarel.hotvideos;

import android.content.Context;
import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * The App as installed: Robolectric builds it in place of App (by name) and gives the package the
 * signing certificate that an install would, before App.onCreate reads it.
 */
public class TestApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("3082hotvideos".getBytes())};
    }
}
