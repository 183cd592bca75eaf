/*
 * Maps a mute option index (0 to 5) to its length number. The Type annotation lets lint limit
 * callers to the six index constants. getMuteDuration switches on the index and returns the
 * matching LENGTH_ value, or -1 for anything else.
 */
package com.zalvatix.chat.utils.mute;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The LENGTH_ constants hold lengths in mixed units: 15 and 30 are minutes, 1 to 8 are hours.
 * Callers must pick the unit from the type.
 */
public class MuteDuration {
    // valid duration indices
    public static final int FIFTEEN_MIN = 0;
    public static final int THIRTY_MIN = 1;
    public static final int ONE_HOUR = 2;
    public static final int TWO_HOURS = 3;
    public static final int FOUR_HOURS = 4;
    public static final int EIGHT_HOURS = 5;

    // valid duration length associated with their index
    private static final int LENGTH_FIFTEEN_MIN = 15;
    private static final int LENGTH_THIRTY_MIN = 30;
    private static final int LENGTH_ONE_HOUR = 1;
    private static final int LENGTH_TWO_HOURS = 2;
    private static final int LENGTH_FOUR_HOURS = 4;
    private static final int LENGTH_EIGHT_HOURS = 8;

    /**
     * With source retention the annotation guides lint only and adds no runtime check, so a raw
     * int outside the set still reaches the switch.
     */
    @IntDef({FIFTEEN_MIN, THIRTY_MIN, ONE_HOUR, TWO_HOURS, FOUR_HOURS, EIGHT_HOURS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    // Constructor
    private MuteDuration() {}

    /**
     * For example, THIRTY_MIN (1) gives 30 minutes and TWO_HOURS (3) gives 2 hours, so the caller
     * must know which options count in minutes.
     */
    public static int getMuteDuration(@Type int type) {
        int duration;
        switch(type) {
            case FIFTEEN_MIN:
                duration = LENGTH_FIFTEEN_MIN;
                break;
            case THIRTY_MIN:
                duration = LENGTH_THIRTY_MIN;
                break;
            case ONE_HOUR:
                duration = LENGTH_ONE_HOUR;
                break;
            case TWO_HOURS:
                duration = LENGTH_TWO_HOURS;
                break;
            case FOUR_HOURS:
                duration = LENGTH_FOUR_HOURS;
                break;
            case EIGHT_HOURS:
                duration = LENGTH_EIGHT_HOURS;
                break;
            // Any index outside 0 to 5 returns -1, so callers must check for it before using the
            // result as a length.
            default:
                duration = -1;
        }
        return duration;
    }
}
