/*
 * Turns a publish time in epoch seconds into a relative label, choosing a localized string by the
 * whole minutes elapsed since now.
 */
package com.tellarel.hotvideos;

import android.content.Context;

import org.threeten.bp.Instant;

public class TimeAgoFormatter {

    /**
     * videoTimePublished is in epoch seconds. A future time, e.g. from clock skew, gives negative
     * minutes and shows as just now.
     */
    public static String format(long videoTimePublished, Context context) {

        // now in seconds
        long timeNow = Instant.now().getEpochSecond();

        // get delta in minutes
        long delta = timeNow - videoTimePublished;
        // Integer division drops the remainder, so 119 seconds count as 1 minute.
        long minutes = delta / 60L;

        String result;
        if (minutes < 1) {
            result = context.getResources().getString(R.string.just_now);
        } else if (1 <= minutes && minutes < 60) {
            result = String.valueOf(minutes) + " " + context.getResources().getString(R.string.minutes_ago);
        } else if (60 <= minutes && minutes < 115) {
            // From 60 to 114 minutes the label stays fixed, so 90 minutes shows about 1 hour; from
            // 115 minutes hours are counted, so 150 / 60 gives 2.
            result = context.getResources().getString(R.string.about_1_hour);
        } else if (115 <= minutes && minutes < 60 * 24) {
            result = String.valueOf(minutes / 60) + " " + context.getResources().getString(R.string.hours_ago);
        } else if (60 * 24 <= minutes && minutes < 2530) {
            result = context.getResources().getString(R.string.one_day);
        } else if (2530 <= minutes && minutes < 60 * 24 * 30) {
            result = String.valueOf(minutes / (60 * 24)) + " " + context.getResources().getString(R.string.days_ago);
        } else if (60 * 24 * 30 <= minutes && minutes < 60 * 24 * 60) {
            result = context.getResources().getString(R.string.about_1_month);
        } else if (60 * 24 * 60 <= minutes && minutes < 60 * 24 * 365) {
            // Months are 30-day blocks: 90 days is 129600 minutes, and 129600 / 43200 gives 3.
            // Years use 365 days, so 400 days gives 1.
            result = String.valueOf(minutes / (60 * 24 * 30)) + " " + context.getResources().getString(R.string.months_ago);
        } else {
            result = String.valueOf(minutes / (60 * 24 * 365)) + " " + context.getResources().getString(R.string.years_ago);
        }
        return result;
    }
}
