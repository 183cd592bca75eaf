/*
 * Drives a one-line status bar that shows one of four modes: hidden, no network, socket disconnect
 * or unread. init must run on the root view before setMode or setText, because it binds the views,
 * sets the font and wires the two click areas. The click listeners read currentMode when clicked,
 * so callbacks receive the mode stored last. setMode stores the mode, slides a gone bar in, sizes
 * the left spacer, then sets the color, icons and visibility for that mode, or slides the bar out
 * for MODE_HIDDEN.
 */
package com.zalvatix.chat.ui.widgets.notifybar;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.zalvatix.chat.utils.viewanimations.Techniques;
import com.zalvatix.chat.utils.viewanimations.YoYo;

import java.security.InvalidParameterException;

import javax.inject.Inject;

public class NotifyBar {
    @Inject Context context;
    @Inject Resources resources;

    public final static int MODE_HIDDEN = 0;
    public final static int MODE_NO_NETWORK = 1;
    public final static int MODE_SOCKET_DISCONNECT = 2;
    public final static int MODE_UNREAD = 3;

    /**
     * Written first in setMode, so the slide-out listener and both click listeners always see the
     * newest mode.
     */
    private int currentMode = MODE_HIDDEN;

    @Bind(R.id.layout_notify_bar) View layoutNotifyBar;
    @Bind(R.id.rl_notify_bar) RelativeLayout rlNotifyBar;
    @Bind(R.id.layout_signifier) View signifier;
    @Bind(R.id.layout_option) View option;
    @Bind(R.id.tv_notify_bar) TextView tvNotifyBar;
    @Bind(R.id.iv_notify_option) ImageView ivOption;
    @Bind(R.id.iv_signifier) ImageView ivSignifier;
    @Bind(R.id.left_spacer) View leftSpacer;

    /**
     * Stays null until setCallbacks; clicks before that are ignored.
     */
    private NotifyCallbacks mCallbacks;
    /**
     * Slide duration passed to every YoYo animation here, both in and out.
     */
    private final int animDur = 140;

    /**
     * Injected fields are filled after construction, so context and resources stay null if the
     * class is built with plain new.
     */
    @Inject
    public NotifyBar() {}

    public interface NotifyCallbacks {
        void onSignifierClicked(int mode);
        void onOptionClicked(int mode);
    }

    public int getMode() {
        return currentMode;
    }

    public void init(View rootView) {
        ButterKnife.bind(this, rootView); // bind views

        tvNotifyBar.setTypeface(FontFactory.getCondensedRegular(context)); // set font

        // set callbacks
        option.setOnClickListener(view -> {
            if(mCallbacks != null)
                mCallbacks.onOptionClicked(currentMode);
        });

        signifier.setOnClickListener(view -> {
            if(mCallbacks != null)
                mCallbacks.onSignifierClicked(currentMode);
        });
    }

    public void setCallbacks(@NonNull NotifyCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setMode(int mode) {
        // Stored before any branching so an in-flight slide-out's end handler can tell whether the
        // bar should stay hidden.
        currentMode = mode;

        // first decide whether to animate, and after that animate.
        if(mode != MODE_HIDDEN && layoutNotifyBar.getVisibility() == View.GONE) {
            // Only a GONE bar slides in; a bar that is showing or still sliding out is restyled
            // without a new slide-in.
            layoutNotifyBar.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInDown).interpolate(new DecelerateInterpolator()).duration(animDur).playOn(layoutNotifyBar);
        }

        // Socket disconnect hides the signifier, so the text starts at the first keyline; every
        // other mode, hidden included, indents to the second keyline.
        if(mode == MODE_SOCKET_DISCONNECT) {
            // getDimension returns pixels as a float, rounded here; the height of 0 means only the
            // spacer's width matters.
            leftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(resources.getDimension(R.dimen.first_keyline)), 0));
        } else {
            leftSpacer.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(resources.getDimension(R.dimen.second_keyline)), 0));
        }

        // decide what layout to use before displaying it
        switch(mode) {
            case MODE_HIDDEN:
                // An already gone bar is left alone, so repeated hidden calls start no animation.
                if(layoutNotifyBar.getVisibility() != View.GONE) {
                    // Only onAnimationEnd acts; the other three callbacks are empty.
                    YoYo.with(Techniques.SlideOutUp).interpolate(new AccelerateInterpolator()).duration(animDur).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The bar becomes GONE only once the slide-out ends. A visible mode
                            // set during the animation sees it as still visible, so it slides in
                            // again here instead.
                            if (currentMode == MODE_HIDDEN) {
                                layoutNotifyBar.setVisibility(View.GONE);
                            } else {
                                YoYo.with(Techniques.SlideInDown).interpolate(new DecelerateInterpolator()).duration(animDur).playOn(layoutNotifyBar);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(layoutNotifyBar);
                }
            break;

            case MODE_NO_NETWORK:
                // The only branch that sets text; the other modes keep whatever text was last set,
                // here or through setText.
                rlNotifyBar.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                tvNotifyBar.setText(resources.getString(R.string.notify_no_internet));
                signifier.setVisibility(View.VISIBLE);
                ivSignifier.setImageResource(R.drawable.ic_portable_wifi_off_white_18dp);
                option.setVisibility(View.GONE);
            break;

            case MODE_SOCKET_DISCONNECT:
                // Shows the refresh option with no signifier and leaves the current text
                // unchanged.
                rlNotifyBar.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                signifier.setVisibility(View.GONE);
                option.setVisibility(View.VISIBLE);
                ivOption.setImageResource(R.drawable.ic_refresh_white_18dp);
            break;

            case MODE_UNREAD:
                // The only mode that shows both click areas: an upward arrow signifier and a close
                // option.
                rlNotifyBar.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                signifier.setVisibility(View.VISIBLE);
                ivSignifier.setImageResource(R.drawable.ic_arrow_upward_white_18dp);
                option.setVisibility(View.VISIBLE);
                ivOption.setImageResource(R.drawable.ic_close_white_18dp);
            break;

            default:
                // Unknown modes throw InvalidParameterException, but only after currentMode has
                // been stored and the spacer resized.
                throw new InvalidParameterException("setMode called w/ Invalid MODE");
        }
    }

    /**
     * Changes the text without touching the mode; a later switch to MODE_NO_NETWORK overwrites it.
     */
    public void setText(@NonNull String message) {
        tvNotifyBar.setText(message);
    }
}
