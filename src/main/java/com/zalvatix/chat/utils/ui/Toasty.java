package com.zalvatix.chat.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast for one of three durations, from any thread.
 */
public class Toasty {

    /** Durations in milliseconds. */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_MEDIUM = 2750;
    public static final int LENGTH_LONG = 3500;

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String text, int duration) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.show();
            // A long toast, hidden when the chosen duration is over
            mainHandler.postDelayed(toast::cancel, duration);
        });
    }
}
