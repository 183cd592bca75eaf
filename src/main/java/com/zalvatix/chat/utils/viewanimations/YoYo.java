/*
 * Builds and starts an animation in one chain. with picks a Techniques constant, and the composer
 * collects an optional duration, interpolator and listener. playOn resets the view and starts the
 * set the technique creates.
 */
package com.zalvatix.chat.utils.viewanimations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Plays a technique on a view: YoYo.with(Techniques.FadeIn).duration(200).playOn(view).
 */
public class YoYo {

    /**
     * Used when duration is never called: one second.
     */
    private static final long DEFAULT_DURATION = 1000;

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {
        private final Techniques technique;
        private long duration = DEFAULT_DURATION;
        private Interpolator interpolator;
        private Animator.AnimatorListener listener;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public void playOn(View target) {
            // Rotation is left as it is: the rotate techniques turn from where the view stands
            target.setAlpha(1);
            // Resetting puts back at rest the properties a technique does not animate: after
            // FadeOut leaves alpha at 0, a Shake would otherwise move an invisible view.
            target.setScaleX(1);
            target.setScaleY(1);
            target.setTranslationX(0);
            target.setTranslationY(0);

            AnimatorSet set = technique.create(target);
            set.setDuration(duration);
            // Without an interpolator the set keeps the platform default.
            if (interpolator != null) {
                set.setInterpolator(interpolator);
            }
            if (listener != null) {
                set.addListener(listener);
            }
            // start returns at once, so a listener is how a caller acts when the animation ends.
            set.start();
        }
    }
}
