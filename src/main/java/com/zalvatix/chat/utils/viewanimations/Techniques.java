/*
 * Defines a set of view animations in which each constant builds the ObjectAnimators for one
 * effect on a given view. create wraps those animators in an AnimatorSet that plays them together,
 * and the caller sets the duration and starts it. Height and rotation are read from the view when
 * create runs, so on a view that has not been laid out the height is 0 and the slide distances
 * collapse to zero.
 */
package com.zalvatix.chat.utils.viewanimations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The view animations the app plays through YoYo. Each one builds its animators for a target view.
 */
public enum Techniques {

    FadeIn {
        @Override
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 0, 1)};
        }
    },
    FadeInUp {
        @Override
        Animator[] animators(View target) {
            // The slide starts a quarter of the height below and uses int division: a 203 px tall
            // view starts 50 px down.
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(target, "translationY", target.getHeight() / 4, 0)};
        }
    },
    FadeInDown {
        @Override
        Animator[] animators(View target) {
            // Negation happens before division, and int division truncates toward zero, so a
            // height of 203 gives -203 / 4 = -50.
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(target, "translationY", -target.getHeight() / 4, 0)};
        }
    },
    FadeOut {
        @Override
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 1, 0)};
        }
    },
    FadeOutDown {
        @Override
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(target, "translationY", 0, target.getHeight() / 4)};
        }
    },
    ZoomIn {
        @Override
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "scaleX", 0.45f, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0.45f, 1),
                    ObjectAnimator.ofFloat(target, "alpha", 0, 1)};
        }
    },
    ZoomOut {
        @Override
        Animator[] animators(View target) {
            // The three values are spaced evenly in time: alpha reaches 0 and scale reaches 0.3 at
            // the halfway point, and after that only the scale shrinks, down to 0.
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 1, 0, 0),
                    ObjectAnimator.ofFloat(target, "scaleX", 1, 0.3f, 0),
                    ObjectAnimator.ofFloat(target, "scaleY", 1, 0.3f, 0)};
        }
    },
    Shake {
        @Override
        Animator[] animators(View target) {
            // Ten keyframes make nine equal steps in pixels, with the swing narrowing from 25 to
            // 15 to 6 before it settles at 0.
            return new Animator[]{ObjectAnimator.ofFloat(target, "translationX",
                    0, 25, -25, 25, -25, 15, -15, 6, -6, 0)};
        }
    },
    /** Turns the view back to upright from where it stands. */
    RotateTo0 {
        @Override
        Animator[] animators(View target) {
            // Starts from the current rotation, so on a view already at 0 it animates nothing
            // visible; YoYo.playOn does not reset rotation.
            return new Animator[]{ObjectAnimator.ofFloat(target, "rotation", target.getRotation(), 0)};
        }
    },
    /** Turns the view upside down from where it stands. */
    RotateTo180 {
        @Override
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "rotation", target.getRotation(), 180)};
        }
    },
    SlideInDown {
        @Override
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 0)};
        }
    },
    SlideOutUp {
        @Override
        Animator[] animators(View target) {
            return new Animator[]{ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(target, "translationY", 0, -target.getHeight())};
        }
    };

    abstract Animator[] animators(View target);

    /** The technique's animators on the target, played together. */
    AnimatorSet create(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators(target));
        return set;
    }
}
