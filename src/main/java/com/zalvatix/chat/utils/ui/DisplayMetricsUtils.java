package com.zalvatix.chat.utils.ui;

import android.content.res.Resources;

public class DisplayMetricsUtils {

    /** dp to pixels with the system display metrics. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
