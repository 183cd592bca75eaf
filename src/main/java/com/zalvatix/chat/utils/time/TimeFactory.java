/*
 * Static helpers that parse server timestamps, format them for display and compute differences
 * between date-times. Offset timestamps become ZonedDateTime values in the device's zone, on which
 * the relative labels, 12-hour strings and differences work. Two fixed-pattern helpers format a
 * Date as UTC with milliseconds and parse a six-digit-fraction string into a LocalDateTime.
 */
package com.zalvatix.chat.utils.time;

import android.support.annotation.NonNull;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;

public class TimeFactory {

    private static String TAG = "TimeFactory";
    /**
     * Six fractional digits with a literal Z, so the parsed value carries no zone.
     */
    private static final String MUTE_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";
    private static int HOURS_IN_DAY = 24;
    private static int HOUR_IN_MILLISECOND = 3600000;

    /**
     * The result is in ZoneId.systemDefault(), so one instant shows different wall-clock times on
     * devices in different zones.
     */
    public static ZonedDateTime convertStringToZonedDateTime(String dateStr) {
        ZonedDateTime zonedDateTime = null;

        if(dateStr == null) {
            return null;
        }
        // A 'Z' suffix and any other offset are parsed as given. Example: "...T10:00:00+02:00" is
        // 08:00 UTC and "...T10:00:00-05:00" is 15:00 UTC.
        if(dateStr.contains("+")) {
            Log.d(TAG, "input contains '+': "+ dateStr);
        }

        try {
            zonedDateTime = ZonedDateTime.ofInstant(OffsetDateTime.parse(dateStr).toInstant(), ZoneId.systemDefault());
        } catch(DateTimeParseException ex) {
            ex.printStackTrace();
            // Fall back to the current time when the input can't be parsed
            zonedDateTime = ZonedDateTime.now();
        }

        return zonedDateTime;
    }

    /**
     * Hour is unpadded and minute zero-padded: 00:05 gives "12:05 am", 12:30 gives "12:30 pm",
     * 13:07 gives "1:07 pm".
     */
    public static String getHourMinutePeriod(ZonedDateTime dt) {
        int hour = dt.getHour();
        int min = dt.getMinute();
        String period = "";

        String minStr = min+"";

        if(hour >= 12) {
            period = "pm";
            if(hour != 12) {
                hour -= 12;
            }
        } else {
            period = "am";
            if(hour == 0) {
                hour = 12;
            }
        }

        if(min < 10) {
            minStr = "0" + minStr;
        }

        return hour+":"+minStr+" "+period;
    }

    /**
     * Days run from today's date to d2's date: -3 gives a short weekday name, -1 to 1 give fixed
     * words, and anything outside -6..1 gives the short month name and day.
     */
    public static String getMonthDayFromCurrent(ZonedDateTime d2) {
        if (d2 == null) {
            return "No due date";
        }

        String diffStr = "";
        ZonedDateTime d1 = ZonedDateTime.now();

        long diffInDays = getDiffInDays(d1, d2);

        // Is the date within the last week or tomorrow?
        if(diffInDays >= -6 && diffInDays <= 1) {
            if(diffInDays < -1) {
                diffStr = d2.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
            } else if(diffInDays == -1) {
                diffStr = "Yesterday";
            } else if(diffInDays == 0) {
                diffStr = "Today";
            } else if(diffInDays == 1) {
                diffStr = "Tomorrow";
            }
        } else {
            diffStr = d2.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault())+ " " + d2.getDayOfMonth();
        }

        return diffStr;
    }

    /*
         Return the timestamp in this format
         yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static String getISO8601StringForDate(Date date) {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads; Locale.US
        // keeps ASCII digits and UTC makes the literal Z correct.
        DateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /*
         Parses timestamps with microseconds, e.g. yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z';
         returns null if the input doesn't match
     */
    public static LocalDateTime convertISO8601StringToLocalDateTime(@NonNull String dateStr) {
        LocalDateTime result = null;
        // Three-digit fractions, as getISO8601StringForDate writes, do not match and yield null.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(MUTE_DATE_TIME_FORMAT, Locale.US);

        try {
            result = LocalDateTime.parse(dateStr, formatter);
        } catch(DateTimeParseException ex) {
            Log.d(TAG, "convertISO8601StringToLocalDateTime: error " + ex.getMessage());
        }

        return result;
    }

    /**
     * Compares calendar dates, each in its own zone, ignoring time: 23:00 to 01:00 next day counts
     * 1, 01:00 to 23:00 the same day counts 0.
     */
    public static long getDiffInDays(ZonedDateTime d1, ZonedDateTime d2) {

       return ChronoUnit.DAYS.between(d1.toLocalDate(), d2.toLocalDate());

    }

    /**
     * Whole minutes, truncated: 90 seconds gives 1; negative when d2 is earlier.
     */
    public static long getDiffInMinutes(ZonedDateTime d1, ZonedDateTime d2) {

        return ChronoUnit.MINUTES.between(d1, d2);

    }

    public static boolean isOlder(ZonedDateTime newDate, ZonedDateTime compareToDate) {
        return newDate.isBefore(compareToDate);
    }

    /**
     * An unparseable string is treated as the current time before comparing.
     */
    public static boolean isOlder(String newDateStr, String compareToDateStr) {
        ZonedDateTime newDate = convertStringToZonedDateTime(newDateStr);
        ZonedDateTime compareToDate = convertStringToZonedDateTime(compareToDateStr);

        return isOlder(newDate, compareToDate);
    }

    /**
     * Minute within the hour: 5,400,000 ms is 90 minutes and returns 30.
     */
    public static int getMinutesFromMilliseconds(long milliseconds) {
        return (int)(milliseconds / 1000 / 60 % 60);
    }

    /**
     * Hour within the day: 90,000,000 ms is 25 hours and returns 1.
     */
    public static int getHoursFromMilliseconds(long milliseconds) {
        return (int)(milliseconds / HOUR_IN_MILLISECOND % HOURS_IN_DAY);
    }

}
