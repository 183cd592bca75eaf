/*
 * Picks both the dialog theme and the background color from the single ColorManager.darkTheme
 * setting, so the two always agree.
 */
package com.zalvatix.chat.utils.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.Theme;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;

public class DialogThemeUtils {

    private Context context;

    public DialogThemeUtils(Context c) {
        context = c;
    }

    public Theme getTheme() {
        Theme t = Theme.LIGHT;

        if (ColorManager.darkTheme(context)) {
            t = Theme.DARK;
        }
        return t;
    }

    /**
     * Returns a color resource id, not a resolved color, so callers must look it up through
     * resources.
     */
    public int getBackgroundColor() {
        int bgColor = R.color.light_bg_color;

        if (ColorManager.darkTheme(context)) {
            bgColor = R.color.dark_bg_color;
        }
        return bgColor;
    }
}
