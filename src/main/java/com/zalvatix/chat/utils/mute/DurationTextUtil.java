/*
 * Builds the two display strings for an active focus-mode mute: the time left, and the clock time
 * when it ends. Both methods take the same stored end-time string and fill a string resource with
 * it. The first measures that time against the current UTC time, and the second parses it as a
 * zoned time.
 */
package com.zalvatix.chat.utils.mute;

import android.content.Context;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.time.TimeFactory;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;

public class DurationTextUtil {
    private static final long MINUTE_PADDING = 60;
    private static final double MINS_IN_HOUR = 60.0;

    public static String getMuteDurationText(Context context, String focusModeDuration) {
        // The end string is read as a LocalDateTime and compared with the current UTC time, so it
        // must hold a UTC time. Sixty seconds are added before the hour and minute parts are
        // taken, so 59 min 30 s left becomes 60 min 30 s and falls into the hour branch.
        Duration timeRemaining = Duration.between(LocalDateTime.now(ZoneOffset.UTC), TimeFactory.convertISO8601StringToLocalDateTime(focusModeDuration)).plusSeconds(MINUTE_PADDING);
        int durationInHours = TimeFactory.getHoursFromMilliseconds(timeRemaining.toMillis());
        int durationInMinutes = TimeFactory.getMinutesFromMilliseconds(timeRemaining.toMillis());
        String durationText;
        // toMinutes() truncates, so the hour form starts at 60 padded minutes. When the minute
        // value is below 1, only the hour text is kept, still followed by the joining space.
        if (timeRemaining.toMinutes() >= MINS_IN_HOUR) {
            String durationTextHours = durationInHours + context.getResources().getString(R.string.hour_abbv);
            String durationTextMinutes =  (durationInMinutes < 1) ? "" : durationInMinutes + context.getResources().getString(R.string.minute_abbv);
            durationText =  durationTextHours + " " + durationTextMinutes;
        } else {
            durationText = durationInMinutes + context.getResources().getString(R.string.minute_abbv);
        }
        return String.format(context.getResources().getString(R.string.pref_focus_mode_title_enabled), durationText);
    }

    /**
     * Unlike the LocalDateTime parse above, the end string is parsed here as a zoned time, and its
     * hour, minute and period text fills the description resource.
     */
    public static String getMuteEndingTimeText(Context context, String focusModeDuration) {
        return String.format(context.getResources().getString(R.string.pref_focus_mode_description_enabled), TimeFactory.getHourMinutePeriod(TimeFactory.convertStringToZonedDateTime(focusModeDuration)));
    }

}
