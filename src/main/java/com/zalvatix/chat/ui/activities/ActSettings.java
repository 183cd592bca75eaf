/*
 * Shows the settings screen, where rows toggle a dark theme, rich content and notifications, and
 * one row logs out. onCreate binds and styles the views and records the theme and notification
 * values as they were on entry. It then wires each row to flip its checkbox and write the new
 * value to db at once. goBack, reached from both the toolbar arrow and the back key, compares db
 * against those entry values to decide whether to clear notification registrations and whether to
 * bring ActMain forward for a new theme.
 */
package com.zalvatix.chat.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.utils.ui.FontFactory;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Relies on db, deviceUtils and authUtils inherited through ActBase.
 */
public class ActSettings extends ActBase {
    private String TAG = this.getClass().getSimpleName();

    @Bind(R.id.contentScrollView)
    ScrollView scrollView;

    @Bind(R.id.rl_item_theme)
    RelativeLayout rlItemTheme;

    @Bind(R.id.rl_item_rich_content)
    RelativeLayout rlItemRich;

    @Bind(R.id.rl_item_notifications)
    RelativeLayout rlItemNotifications;

    @Bind(R.id.rl_item_logout)
    RelativeLayout rlItemLogout;

    @Bind(R.id.cb_privacy)
    CheckBox cbTheme;

    @Bind(R.id.cb_notifications)
    CheckBox cbNotifications;

    @Bind(R.id.cb_rich_content)
    CheckBox cbRich;

    @Bind(R.id.tv_privacy_title)
    TextView tvThemeTitle;

    @Bind(R.id.tv_theme_description)
    TextView tvThemeDescription;

    @Bind(R.id.tv_rich_content_title)
    TextView tvRichTitle;

    @Bind(R.id.tv_rich_content_description)
    TextView tvRichDescription;

    @Bind(R.id.tv_logout_title)
    TextView tvLogout;

    @Bind(R.id.tv_version)
    TextView tvVersion;

    @Bind(R.id.tv_toolbar_title)
    TextView tvSettingsTitle;

    @Bind(R.id.tv_notifications_title)
    TextView tvNotificationsTitle;

    @Bind(R.id.tv_notifications_description)
    TextView tvNotificationsDescription;

    @Bind(R.id.divider1)
    View divider1;

    @Bind(R.id.divider2)
    View divider2;

    @Bind(R.id.divider3)
    View divider3;

    @Bind(R.id.divider4)
    View divider4;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Bundle keys under which the entry values survive recreation of the activity.
     */
    private static String ORIG_DARK_THEME_KEY = "original_theme";
    private static String ORIG_SHOW_NOTIFICATIONS_KEY = "original_show_notifications";

    /**
     * Theme and notification values from when the screen was opened, which goBack compares db
     * against. Being static, they are shared by every instance. They are overwritten by each
     * onCreate that has no saved state.
     */
    private static boolean originallyDarkTheme;
    private static boolean originallyShowNotifications;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_settings);
        // Binding must come before beautifyViews and every other use of the fields, which are null
        // until this call.
        ButterKnife.bind(this);

        beautifyViews();

        // Restored state keeps the baseline from the first creation. Reading db here instead would
        // take in toggles already made, and goBack would see no change. Example: the screen opens
        // with a light theme, the user turns dark, then the device rotates. The bundle still gives
        // false while db gives true, so goBack detects the change.
        if (savedInstanceState != null) {
            originallyDarkTheme = savedInstanceState.getBoolean(ORIG_DARK_THEME_KEY);
            originallyShowNotifications = savedInstanceState.getBoolean(ORIG_SHOW_NOTIFICATIONS_KEY);
        } else {
            originallyDarkTheme = db.getBoolean("theme_is_dark");
            originallyShowNotifications = db.getBoolean("display_notifications");
        }

        // Status and navigation bar colors can only be set from API 21 on; older versions keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));

            if (ColorManager.darkTheme(this)) {
                window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_dark));
            } else {
                window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_light));
            }
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The action bar's own title text is turned off; the screen's title is the separate
        // tvSettingsTitle view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Applied without animation, so the screen opens already in the stored theme instead of
        // fading from the other one.
        switchTheme(db.getBoolean("theme_is_dark"), false);

        PackageInfo pInfo = null;
        // Flags 0 asks for the basic package record, which carries versionName.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText(pInfo.versionName);

        cbTheme.setChecked(db.getBoolean("theme_is_dark"));
        // Tapping anywhere on the row toggles the box. The value is stored after the toggle so db
        // holds the new state, and then the colors switch with a fade. Because the change is
        // written immediately, leaving the screen by any path keeps it.
        rlItemTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbTheme.toggle();
                db.putBoolean("theme_is_dark", cbTheme.isChecked());
                switchTheme(cbTheme.isChecked(), true);
            }
        });

        // Same row pattern as the theme row: toggle, then persist; nothing else changes on screen.
        cbRich.setChecked(db.getBoolean("should_display_rich_content"));
        rlItemRich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbRich.toggle();
                db.putBoolean("should_display_rich_content", cbRich.isChecked());
            }
        });

        // The value is only stored here; unregistering happens later in goBack, once it sees the
        // setting turned off.
        cbNotifications.setChecked(db.getBoolean("display_notifications"));
        rlItemNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbNotifications.toggle();
                db.putBoolean("display_notifications", cbNotifications.isChecked());
            }
        });

        // Passes authUtils::removeFlowAccount to clearGCMInstances, then empties db and opens
        // ActWelcome. CLEAR_TOP with NEW_TASK finishes any activities above an existing ActWelcome
        // in its task. db.clear() runs as soon as clearGCMInstances returns, so whether the
        // callback runs before or after the clear depends on that method.
        rlItemLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceUtils.clearGCMInstances(true, authUtils::removeFlowAccount);
                db.clear();
                final Intent i = new Intent(ActSettings.this, ActWelcome.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

    }

    /**
     * Routed through goBack, so the back key applies the same checks as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the entry values need saving; the current settings are already in db.
        outState.putBoolean(ORIG_DARK_THEME_KEY, originallyDarkTheme);
        outState.putBoolean(ORIG_SHOW_NOTIFICATIONS_KEY, originallyShowNotifications);
        super.onSaveInstanceState(outState);
    }

    public void goBack () {
        // Clearing runs only when the setting changed and is now off. Turning it on does nothing
        // here. Turning it off and then on again leaves db equal to the entry value, so nothing is
        // cleared.
        if (originallyShowNotifications != db.getBoolean("display_notifications")
                && !db.getBoolean("display_notifications")) {
            deviceUtils.clearGCMInstances(true);
        }

        // On a theme change, when ActMain.instance is set, ActMain is started with CLEAR_TOP so
        // the activities above it in its task, this one included, are finished. Without a change,
        // or without that instance, the default back behaviour closes this screen.
        if (originallyDarkTheme != db.getBoolean("theme_is_dark")) {
            if (ActMain.instance != null) {
                Intent i = new Intent(ActSettings.this, ActMain.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Titles get the medium face; descriptions and the version get the regular face. Colors are
     * set separately by switchTheme.
     */
    private void beautifyViews() {
        tvSettingsTitle.setTypeface(FontFactory.getMedium(this));
        tvVersion.setTypeface(FontFactory.getRegular(this));
        tvLogout.setTypeface(FontFactory.getMedium(this));
        tvThemeTitle.setTypeface(FontFactory.getMedium(this));
        tvThemeDescription.setTypeface(FontFactory.getRegular(this));
        tvRichTitle.setTypeface(FontFactory.getMedium(this));
        tvRichDescription.setTypeface(FontFactory.getRegular(this));
        tvNotificationsTitle.setTypeface(FontFactory.getMedium(this));
        tvNotificationsDescription.setTypeface(FontFactory.getRegular(this));
    }

    /**
     * Sets the background, text and divider colors for the chosen theme. With animate set, the
     * background fades over 160 ms from the other theme's color, which assumes it currently shows
     * that color. Text and dividers change at once in either case. Every view colored in one
     * branch is colored in the other, so a view added to one branch needs a matching line in the
     * other.
     */
    private void switchTheme(boolean dark, boolean animate) {
        if (dark) {
            if (animate) {
                animateBetweenColors(scrollView, getResources().getColor(R.color.light_bg_color), getResources().getColor(R.color.dark_bg_color), 160);
            } else {
                scrollView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            }
            tvThemeTitle.setTextColor(getResources().getColor(R.color.title_dark_theme));
            tvThemeDescription.setTextColor(getResources().getColor(R.color.caption_dark_theme));
            tvRichTitle.setTextColor(getResources().getColor(R.color.title_dark_theme));
            tvRichDescription.setTextColor(getResources().getColor(R.color.caption_dark_theme));
            tvNotificationsTitle.setTextColor(getResources().getColor(R.color.title_dark_theme));
            tvNotificationsDescription.setTextColor(getResources().getColor(R.color.caption_dark_theme));
            divider1.setBackgroundColor(getResources().getColor(R.color.divider_dark_theme));
            divider2.setBackgroundColor(getResources().getColor(R.color.divider_dark_theme));
            divider3.setBackgroundColor(getResources().getColor(R.color.divider_dark_theme));
            divider4.setBackgroundColor(getResources().getColor(R.color.divider_dark_theme));
            tvLogout.setTextColor(getResources().getColor(R.color.title_dark_theme));
            tvVersion.setTextColor(getResources().getColor(R.color.caption_dark_theme));
        } else {
            if (animate) {
                animateBetweenColors(scrollView, getResources().getColor(R.color.dark_bg_color), getResources().getColor(R.color.light_bg_color), 160);
            } else {
                scrollView.setBackgroundColor(getResources().getColor(R.color.light_bg_color));
            }
            tvThemeTitle.setTextColor(getResources().getColor(R.color.title_light_theme));
            tvThemeDescription.setTextColor(getResources().getColor(R.color.caption_light_theme));
            tvRichTitle.setTextColor(getResources().getColor(R.color.title_light_theme));
            tvRichDescription.setTextColor(getResources().getColor(R.color.caption_light_theme));
            tvNotificationsTitle.setTextColor(getResources().getColor(R.color.title_light_theme));
            tvNotificationsDescription.setTextColor(getResources().getColor(R.color.caption_light_theme));
            divider1.setBackgroundColor(getResources().getColor(R.color.divider_light_theme));
            divider2.setBackgroundColor(getResources().getColor(R.color.divider_light_theme));
            divider3.setBackgroundColor(getResources().getColor(R.color.divider_light_theme));
            divider4.setBackgroundColor(getResources().getColor(R.color.divider_light_theme));
            tvLogout.setTextColor(getResources().getColor(R.color.title_light_theme));
            tvVersion.setTextColor(getResources().getColor(R.color.caption_light_theme));
        }
    }

    /**
     * Fades a view's background from colorFrom to colorTo. ArgbEvaluator blends alpha, red, green
     * and blue separately, so halfway between 0xFF000000 and 0xFFFFFFFF gives about 0xFF7F7F7F.
     * One ColorDrawable, created with colorFrom, is reused for every frame, and only its color
     * changes. A negative duration leaves the animator's default length in place.
     */
    public static void animateBetweenColors(final View viewToAnimateItBackground, final int colorFrom, int colorTo, int durationInMs) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            ColorDrawable colorDrawable = new ColorDrawable(colorFrom);

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                colorDrawable.setColor((Integer) animator.getAnimatedValue());
                // Assigning the drawable again on each frame applies its changed color to the
                // view.
                viewToAnimateItBackground.setBackgroundDrawable(colorDrawable);
            }

        });
        if (durationInMs >= 0) {
            colorAnimation.setDuration(durationInMs);
        }
        colorAnimation.start();
    }
}
