package com.zalvatix.chat.utils.message.autocomplete;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.ui.DisplayMetricsUtils;
import com.zalvatix.chat.utils.ui.FontFactory;

/**
 * Draws a mention as a rounded bubble that can be set into the text as an ImageSpan.
 */
public class BubbleUtils {

    public static TextView getTextBubble(String text, Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.accent));
        background.setCornerRadius(DisplayMetricsUtils.dpToPx(12));

        TextView tvBubble = new TextView(context);
        tvBubble.setText(text);
        tvBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvBubble.setTypeface(FontFactory.getMedium(context));
        tvBubble.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvBubble.setPadding(DisplayMetricsUtils.dpToPx(6), 0, DisplayMetricsUtils.dpToPx(6), 0);
        tvBubble.setBackground(background);
        return tvBubble;
    }

    /**
     * Lays the view out at its natural size and draws it into a bitmap.
     */
    public static BitmapDrawable viewToDrawable(TextView view, Context context) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return drawable;
    }
}
