package com.zalvatix.chat.utils.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, taken from the platform's font families and made once.
 */
public class FontFactory {

    private static Typeface regular;
    private static Typeface medium;
    private static Typeface condensedRegular;
    private static Typeface chocoCooky;

    public static Typeface getRegular(Context context) {
        if (regular == null) {
            regular = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return regular;
    }

    public static Typeface getMedium(Context context) {
        if (medium == null) {
            medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return medium;
    }

    public static Typeface getCondensedRegular(Context context) {
        if (condensedRegular == null) {
            condensedRegular = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        return condensedRegular;
    }

    /** The display face for a message its author liked. */
    public static Typeface getChocoCooky(Context context) {
        if (chocoCooky == null) {
            chocoCooky = Typeface.create("casual", Typeface.NORMAL);
        }
        return chocoCooky;
    }
}
