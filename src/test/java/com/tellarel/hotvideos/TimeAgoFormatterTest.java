/*
 * Checks the relative-time text on both sides of each wording boundary. For example, 114 and 115
 * minutes, or 2529 and 2530, show exactly where the formatter's text switches.
 */
package com.tellarel.hotvideos;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoFormatterTest {

    @Test
    public void eachRangeOfMinutesHasItsText() {
        Context context = RuntimeEnvironment.getApplication();
        Object[][] cases = {{0, "just now"}, {1, "1 minutes ago"}, {59, "59 minutes ago"}, {60, "about 1 hour ago"},
                {114, "about 1 hour ago"}, {115, "1 hours ago"}, {1439, "23 hours ago"}, {1440, "1 day ago"},
                {2529, "1 day ago"}, {2530, "1 days ago"}, {43199, "29 days ago"}, {43200, "about 1 month ago"},
                {86399, "about 1 month ago"}, {86400, "2 months ago"}, {525599, "12 months ago"}, {525600, "1 years ago"},
                {1051200, "2 years ago"}};
        for (Object[] c : cases) {
            // The published time is in epoch seconds, set back by the given minutes plus 30 s. The
            // elapsed time then sits mid-minute, so a second ticking during the test cannot move a
            // case across a boundary. For example, 60 gives now minus 3630 s, which is 60.5
            // minutes.
            long published = System.currentTimeMillis() / 1000 - (Integer) c[0] * 60L - 30;
            assertEquals("minutes " + c[0], c[1], TimeAgoFormatter.format(published, context));
        }
    }
}
