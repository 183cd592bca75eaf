package com.zalvatix.chat.utils.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zalvatix.chat.ui.widgets.circularprogressview.CircleProgressView;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

/**
 * Shows a progress view with an entrance technique and hides it after an exit technique.
 */
public class IndeterminateAnimator {

    private static final long DURATION = 300;

    public static void show(CircleProgressView view, Techniques technique) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(technique).duration(DURATION).playOn(view);
    }

    public static void stop(CircleProgressView view, Techniques technique) {
        YoYo.with(technique).duration(DURATION).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        }).playOn(view);
    }
}
