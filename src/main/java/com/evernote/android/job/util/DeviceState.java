/*
 * Reads three snapshots of device state from Android system services: battery charge and level,
 * whether the device counts as idle, and which network type the current connection satisfies. Each
 * static method makes its own system call and keeps no state, so callers must query again for
 * fresh values.
 */
package com.evernote.android.job.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.evernote.android.job.JobRequest;

public final class DeviceState {

    /**
     * Falls back to BatteryStatus.DEFAULT when no battery broadcast is available.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static BatteryStatus getBatteryStatus(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last value
        // without subscribing to later ones, so nothing needs unregistering.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return BatteryStatus.DEFAULT;
        }

        // Level divided by scale gives a fraction, not a percent: level 45 of scale 100 yields
        // 0.45.
        float batteryPct = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float) batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Wireless charging counts only from API 17, where its plug constant exists; AC and USB
        // count on every version.
        boolean charging = plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);

        return new BatteryStatus(charging, batteryPct);
    }

    public static boolean isIdle(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean idleEnough;
        // From API 23 doze mode also counts as idle, and from API 20 the non-interactive check
        // replaces the older screen-off check.
        if (Build.VERSION.SDK_INT >= 23) {
            idleEnough = pm.isDeviceIdleMode() || !pm.isInteractive();
        } else if (Build.VERSION.SDK_INT >= 20) {
            idleEnough = !pm.isInteractive();
        } else {
            idleEnough = !pm.isScreenOn();
        }

        return idleEnough;
    }

    public static JobRequest.NetworkType getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // With no live connection the result is ANY; otherwise an unmetered link reports
        // UNMETERED, and a metered one reports NOT_ROAMING unless it is roaming, which leaves only
        // CONNECTED.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return JobRequest.NetworkType.ANY;
        } else if (!android.support.v4.net.ConnectivityManagerCompat.isActiveNetworkMetered(connManager)) {
            return JobRequest.NetworkType.UNMETERED;
        } else if (networkInfo.isRoaming()) {
            return JobRequest.NetworkType.CONNECTED;
        } else {
            return JobRequest.NetworkType.NOT_ROAMING;
        }
    }
}
