package com.zalvatix.chat.utils.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class TimeFactoryTest {

    @Test
    public void twelveHourClockPadsMinutesOnly() {
        ZoneId utc = ZoneId.of("UTC");
        assertEquals("12:00 am", TimeFactory.getHourMinutePeriod(ZonedDateTime.of(2026, 1, 1, 0, 0, 0, 0, utc)));
        assertEquals("12:30 pm", TimeFactory.getHourMinutePeriod(ZonedDateTime.of(2026, 1, 1, 12, 30, 0, 0, utc)));
        assertEquals("1:05 pm", TimeFactory.getHourMinutePeriod(ZonedDateTime.of(2026, 1, 1, 13, 5, 0, 0, utc)));
    }
}
