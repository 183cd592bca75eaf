/*
 * Only passes the context and XML attributes to ProgressBar, so its look comes entirely from those
 * attributes and the theme.
 */
package com.zalvatix.chat.ui.widgets.circularprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate circular progress: the platform's spinner.
 */
public class CircleProgressView extends ProgressBar {

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
