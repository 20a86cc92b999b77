/*
 * Checks android-job's device helpers and its TypedBundle under Robolectric by setting system
 * state through shadows and reading it back through DeviceState. Battery cases go through
 * battery(), which posts a sticky ACTION_BATTERY_CHANGED broadcast and reads the status at once,
 * so each call replaces the state left by the one before. Network cases install a NetworkInfo
 * built by network() as the active network. The bundle test covers typed reads, defaults for
 * missing or mismatched keys, merging, and XML round trips, including hand-written and truncated
 * XML.
 */
package com.tellarel.hotvideos.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.BatteryStatus;
import com.evernote.android.job.util.DeviceState;
import com.evernote.android.job.util.support.TypedBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JobUtilHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void batteryStatusFromStickyIntent() {
        // This runs before any sticky battery broadcast exists, and the helper then returns its
        // shared DEFAULT instance; assertSame checks identity, not equal fields.
        assertSame(BatteryStatus.DEFAULT, DeviceState.getBatteryStatus(context));
        // Level 45 on a scale of 100 gives 45 / 100 = 0.45, and the delta absorbs float rounding.
        assertEquals(0.45f, battery(45, BatteryManager.BATTERY_PLUGGED_USB).getBatteryPercent(), 1e-6);
        assertTrue(battery(45, BatteryManager.BATTERY_PLUGGED_USB).isCharging());
        assertTrue(battery(10, BatteryManager.BATTERY_PLUGGED_AC).isCharging());
        assertTrue(battery(10, BatteryManager.BATTERY_PLUGGED_WIRELESS).isCharging());
        // A plugged value of 0 means no power source, so of these cases only this one reads as not
        // charging.
        assertFalse(battery(10, 0).isCharging());
    }

    @Test
    public void idleWhenDozingOrNotInteractive() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each phase changes one flag so the result can be tied to it: interactive and not dozing
        // is the only non-idle case, and either dozing or a non-interactive screen alone makes the
        // device idle.
        shadowOf(pm).setIsInteractive(true);
        shadowOf(pm).setIsDeviceIdleMode(false);
        assertFalse(DeviceState.isIdle(context));
        shadowOf(pm).setIsDeviceIdleMode(true);
        assertTrue(DeviceState.isIdle(context));
        shadowOf(pm).setIsDeviceIdleMode(false);
        shadowOf(pm).setIsInteractive(false);
        assertTrue(DeviceState.isIdle(context));
    }

    @Test
    public void networkTypeFromActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the helper falls back to ANY; a disconnected mobile network below
        // gives ANY as well.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(JobRequest.NetworkType.ANY, DeviceState.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false, true));
        assertEquals(JobRequest.NetworkType.UNMETERED, DeviceState.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, false, false));
        assertEquals(JobRequest.NetworkType.ANY, DeviceState.getNetworkType(context));
        // A connected mobile network that is roaming only reaches CONNECTED, the same network not
        // roaming gives NOT_ROAMING, and connected Wi-Fi gives UNMETERED.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true, true));
        assertEquals(JobRequest.NetworkType.CONNECTED, DeviceState.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, false, true));
        assertEquals(JobRequest.NetworkType.NOT_ROAMING, DeviceState.getNetworkType(context));
    }

    @Test
    public void typedBundleValuesMergeAndXml() {
        TypedBundle bundle = new TypedBundle();
        bundle.putLong("count", 5L);
        assertEquals(5L, bundle.getLong("count", 0L));
        assertEquals(7L, bundle.getLong("missing", 7L));
        // The key holds a long, so the boolean read returns the given default of true; by the same
        // rule, the long read of a boolean key further down returns its default.
        assertTrue(bundle.getBoolean("count", true));
        assertFalse(bundle.containsKey("missing"));
        TypedBundle other = new TypedBundle();
        other.putLong("count", 9L);
        other.putLong("extra", 1L);
        // putAll overwrites the existing count of 5 with 9 and adds the extra key.
        bundle.putAll(other);
        assertEquals(9L, bundle.getLong("count", 0L));
        assertEquals(1L, bundle.getLong("extra", 0L));
        // Saving to XML and parsing it back must keep both merged longs.
        TypedBundle restored = TypedBundle.fromXml(bundle.saveToXml());
        assertEquals(9L, restored.getLong("count", 0L));
        assertEquals(1L, restored.getLong("extra", 0L));
        TypedBundle parsed = TypedBundle.fromXml("<map><boolean name=\"on\" value=\"true\" /><int name=\"small\" value=\"3\" /></map>");
        assertTrue(parsed.getBoolean("on", false));
        // The value is stored as an int, and getLong does not widen it, so the default of 4 comes
        // back.
        assertEquals(4L, parsed.getLong("small", 4L));
        assertEquals(2L, parsed.getLong("on", 2L));
        // Truncated XML yields a bundle without the key rather than a thrown exception.
        assertFalse(TypedBundle.fromXml("<map><long name=\"count\"").containsKey("count"));
    }

    private BatteryStatus battery(int level, int plugged) {
        // The scale is fixed at 100, so the level reads directly as a percentage.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        return DeviceState.getBatteryStatus(context);
    }

    private static NetworkInfo network(int type, boolean roaming, boolean connected) {
        // After the state come the network type, a subtype of 0, availability true and the
        // connected flag, so the detailed state and isConnected always agree.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // Roaming is set after construction because newInstance takes no roaming flag.
        info.setRoaming(roaming);
        return info;
    }
}
