/*
 * Checks the HTML texts DurationTextUtil builds from a mute's end time, given as a UTC string with
 * six fractional digits. One text gives the time left as hours and minutes; the other gives the
 * end time on the device clock in 12-hour form. endsIn() makes end times relative to the real
 * clock, so the duration tests hold whenever they run.
 */
package com.zalvatix.chat.utils.mute;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DurationTextUtilTest {

    /** A mute's ends_at (UTC, six fractional digits) that far from now. */
    private static String endsIn(Duration remaining) {
        // LocalDateTime carries no zone, so the trailing Z is a literal in the pattern; the time
        // is taken in UTC to match it.
        return LocalDateTime.now(ZoneOffset.UTC).plus(remaining)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"));
    }

    private static String left(Duration remaining) {
        return DurationTextUtil.getMuteDurationText(RuntimeEnvironment.getApplication(), endsIn(remaining));
    }

    @Test
    public void remainingTimeShowsHoursWithMinutesOrMinutesAlone() {
        // 30 s short of each mark: the added minute rounds a partial minute up
        assertEquals("Focus mode <b>2h 30m</b> left", left(Duration.ofMinutes(150).minusSeconds(30)));
        // 59 minutes 30 seconds plus the added minute is 60 minutes 30 seconds, that is 1 hour and
        // 0 whole minutes, and a zero minutes part leaves "1h " with its trailing space.
        assertEquals("Focus mode <b>1h </b> left", left(Duration.ofHours(1).minusSeconds(30)));
        // 44 minutes 30 seconds becomes 45 minutes; under an hour the hours part is left out
        // entirely.
        assertEquals("Focus mode <b>45m</b> left", left(Duration.ofMinutes(45).minusSeconds(30)));
    }

    @Test
    public void endingTimeIsShownOnTheDeviceClock() {
        // The default zone is saved because the device clock is read from it, and it is global to
        // the test JVM.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // In January New York is five hours behind UTC, so 18:05Z is 13:05, shown as "1:05
            // pm".
            assertEquals("Notifications paused until <b>1:05 pm</b>",
                    DurationTextUtil.getMuteEndingTimeText(context, "2026-01-15T18:05:00.000000Z"));
        } finally {
            // Restored in finally so later tests see the original zone even when the assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }
}
