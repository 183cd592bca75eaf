/*
 * Checks the TimeFactory helpers the app uses for clocks, dates and mute times. They give 12-hour
 * times and parse offset timestamps into the system zone. Null and unparseable strings get fixed
 * fallbacks. Other helpers label dates relative to today and count days by calendar date. The mute
 * time must be read with six fractional digits and sent as UTC with milliseconds. Tests that
 * change the default zone restore it in finally, because the zone is global.
 */
package com.zalvatix.chat.utils.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeFactoryTest {

    @Test
    public void twelveHourClockPadsMinutesOnly() {
        ZoneId utc = ZoneId.of("UTC");
        // Midnight is hour 12 in the am period, not 0.
        assertEquals("12:00 am", TimeFactory.getHourMinutePeriod(ZonedDateTime.of(2026, 1, 1, 0, 0, 0, 0, utc)));
        assertEquals("12:30 pm", TimeFactory.getHourMinutePeriod(ZonedDateTime.of(2026, 1, 1, 12, 30, 0, 0, utc)));
        // 13:05 gives "1:05 pm": the hour is not padded, the minutes are padded to two digits.
        assertEquals("1:05 pm", TimeFactory.getHourMinutePeriod(ZonedDateTime.of(2026, 1, 1, 13, 5, 0, 0, utc)));
    }

    @Test
    public void offsetsKeepTheirInstant() {
        // 10:00 at +02:00 is 08:00 UTC; the offset moves the clock time, not the instant.
        assertEquals(Instant.parse("2026-03-04T08:00:00Z"),
                TimeFactory.convertStringToZonedDateTime("2026-03-04T10:00:00+02:00").toInstant());
        assertEquals(Instant.parse("2026-03-04T15:00:00Z"),
                TimeFactory.convertStringToZonedDateTime("2026-03-04T10:00:00-05:00").toInstant());
        assertEquals(Instant.parse("2026-03-04T10:00:00.123Z"),
                TimeFactory.convertStringToZonedDateTime("2026-03-04T10:00:00.123Z").toInstant());
        // A Z input still comes back in the system default zone, not in UTC.
        assertEquals(ZoneId.systemDefault(), TimeFactory.convertStringToZonedDateTime("2026-03-04T10:00:00Z").getZone());
    }

    @Test
    public void nullGivesNullAndUnparseableGivesNow() {
        assertNull(TimeFactory.convertStringToZonedDateTime(null));
        // "yesterday" does not parse, so the result is the current time; five seconds allows for a
        // slow run.
        long off = ChronoUnit.SECONDS.between(ZonedDateTime.now(), TimeFactory.convertStringToZonedDateTime("yesterday"));
        assertTrue(Math.abs(off) < 5);
    }

    @Test
    public void monthDayNamesDaysNearTodayAndDatesFartherOff() {
        // Indexed by DayOfWeek ordinal, where Monday is 0.
        String[] weekdays = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime sixAgo = now.minusDays(6);
        // Six days back still gets a weekday name; at seven it switches to month and day.
        ZonedDateTime weekAgo = now.minusDays(7);
        // Two days ahead shows the date, because Tomorrow is the only future day that gets a name.
        ZonedDateTime inTwo = now.plusDays(2);

        assertEquals("No due date", TimeFactory.getMonthDayFromCurrent(null));
        assertEquals("Today", TimeFactory.getMonthDayFromCurrent(now));
        assertEquals("Yesterday", TimeFactory.getMonthDayFromCurrent(now.minusDays(1)));
        assertEquals("Tomorrow", TimeFactory.getMonthDayFromCurrent(now.plusDays(1)));
        assertEquals(weekdays[sixAgo.getDayOfWeek().ordinal()], TimeFactory.getMonthDayFromCurrent(sixAgo));
        // getMonthValue runs from 1, hence the minus one.
        assertEquals(months[weekAgo.getMonthValue() - 1] + " " + weekAgo.getDayOfMonth(),
                TimeFactory.getMonthDayFromCurrent(weekAgo));
        assertEquals(months[inTwo.getMonthValue() - 1] + " " + inTwo.getDayOfMonth(),
                TimeFactory.getMonthDayFromCurrent(inTwo));
    }

    @Test
    public void daysCountCalendarDatesNotFullDays() {
        ZoneId utc = ZoneId.of("UTC");
        // Two minutes apart across midnight still count as one day, because calendar dates are
        // compared, not elapsed time.
        assertEquals(1, TimeFactory.getDiffInDays(ZonedDateTime.of(2026, 1, 1, 23, 59, 0, 0, utc),
                ZonedDateTime.of(2026, 1, 2, 0, 1, 0, 0, utc)));
    }

    @Test
    public void muteTimeNeedsSixFractionalDigits() {
        // Six digits are microseconds: .123456 becomes 123456000 nanoseconds.
        assertEquals(LocalDateTime.of(2026, 3, 4, 10, 15, 30, 123456000),
                TimeFactory.convertISO8601StringToLocalDateTime("2026-03-04T10:15:30.123456Z"));
        // Three fractional digits don't match, and the result is null instead of an exception.
        assertNull(TimeFactory.convertISO8601StringToLocalDateTime("2026-03-04T10:15:30.123Z"));
    }

    @Test
    public void sentMuteEndIsUtcWithMilliseconds() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Date date = new Date(Instant.parse("2026-03-04T10:15:30.120Z").toEpochMilli());
            // Even with New York as the default zone the output stays in UTC and keeps three
            // millisecond digits, trailing zero included.
            assertEquals("2026-03-04T10:15:30.120Z", TimeFactory.getISO8601StringForDate(date));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
