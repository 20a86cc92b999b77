/*
 * Checks under Robolectric that the settings button on ActivityHome opens SettingsFragment with
 * three preferences in a fixed order. It also checks that clicking each row flips the value
 * AppPreferences later reports, and that back then finishes the activity without leaving a dialog
 * open.
 */
package com.tellarel.hotvideos.ui;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.local.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Host.startServer();
        // commit, unlike apply, finishes the write before the activity below is built, so the
        // activity reads false for APP_FIRST_TIME_STATE from its first lifecycle call.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("APP_FIRST_TIME_STATE", false).commit();
    }

    @Test
    public void settingsButtonOpensPreferencesThatAppPreferencesReads() {
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppPreferences preferences = ((App) activity.getApplication()).getAppComponent().getAppPreferences();
        // These are the defaults before any click: HD off, notifications on, sync on. The asserts
        // after the clicks expect each of the three inverted.
        assertFalse(preferences.isAutoPlayInHd());
        assertTrue(preferences.isAllowedNotification());
        assertTrue(preferences.isAutoSyncData());

        activity.findViewById(R.id.flSetting).performClick();
        // Robolectric's main looper runs posted work only when it is idled. Advancing it 100 ms
        // lets the click's fragment transaction run before the lookup by tag below, which would
        // otherwise give null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The tag is the class's simple name, "SettingsFragment", so the fragment must be added
        // with that same tag.
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentByTag(SettingsFragment.class.getSimpleName());
        PreferenceScreen screen = settings.getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        // The order matters: the clicks below go by row position, so row i must be the preference
        // with key i of this list.
        assertEquals(Arrays.asList("pref_auto_play_in_hd", "pref_allowed_notification", "pref_auto_sync_data"), keys);

        ListView list = settings.getView().findViewById(android.R.id.list);
        // One click per row, positions 0 to 2, matching the key order asserted above. Each click
        // changes the stored value that AppPreferences reads.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        }
        assertTrue(preferences.isAutoPlayInHd());
        assertFalse(preferences.isAllowedNotification());
        assertFalse(preferences.isAutoSyncData());

        // Exactly one entry means opening settings was added to the back stack once, not replaced
        // or added twice.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        // Handed to Activity.onBackPressed, which pops that entry on a phone; Robolectric's shadow finishes instead.
        assertTrue(activity.isFinishing());
        // Leaving settings must not have shown any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
