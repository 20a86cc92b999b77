/*
 * Wraps the app's default SharedPreferences with typed getters and setters for a first-run flag,
 * the last notified video id and time, three settings switches and a market-dialog flag. Each call
 * looks the preferences up again from the stored context, so this object caches no values.
 */
package com.tellarel.hotvideos.data.local;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppPreferences {

    private Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after it already sees the new value.
     */
    public void setFirstTimeState(boolean firstTime) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("APP_FIRST_TIME_STATE", firstTime)
                .apply();
    }

    public boolean isFirstTimeState() {
        // Defaults to true, so a fresh install counts as a first run until
        // setFirstTimeState(false) is called.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("APP_FIRST_TIME_STATE", true);
    }

    public void setLatestNotificationVideoId(String id) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("LATEST_NOTIFICATION_VIDEO_ID", id)
                .apply();
    }

    public String getLatestNotificationVideoId() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("LATEST_NOTIFICATION_VIDEO_ID", "");
    }

    public void setLatestNotificationTime(long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong("LATEST_NOTIFICATION_TIME", time)
                .apply();
    }

    public long getLatestNotificationTime() {
        // Defaults to 0, so before any notification the elapsed time computed from it equals the
        // whole current epoch seconds.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("LATEST_NOTIFICATION_TIME", 0);
    }

    /**
     * These three settings keys are only read in this class; none of its methods writes them.
     */
    public boolean isAutoPlayInHd() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_auto_play_in_hd", false);
    }

    public boolean isAllowedNotification() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_allowed_notification", true);
    }

    public boolean isAutoSyncData() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_auto_sync_data", true);
    }

    public void setShowMarketDialog(boolean isShow) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("IS_SHOW_MARKET_DIALOG", isShow)
                .apply();
    }

    public boolean isShowMarketDialog() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("IS_SHOW_MARKET_DIALOG", false);
    }
}
