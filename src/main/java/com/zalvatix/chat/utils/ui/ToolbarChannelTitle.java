package com.zalvatix.chat.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Sets up the toolbar's channel title: a TextSwitcher of single-line TextViews that fades
 * between titles.
 */
public class ToolbarChannelTitle {

    public TextSwitcher init(TextSwitcher switcher, Context context) {
        switcher.setFactory(() -> {
            TextView title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(FontFactory.getMedium(context));
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            return title;
        });
        switcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        return switcher;
    }
}
