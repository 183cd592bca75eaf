/*
 * Runs the organization settings list. onCreate injects, binds the views, records the starting
 * theme and the current account, then passes the organization id to an ActPreferencesPresenter and
 * asks it for the notification preferences. The presenter calls back through the
 * ActPreferencesView methods; notificationPreferencesLoaded fills the injected PrefsAdapter with
 * the rows plus the focus-mode state stored in TinyDB. Clicks come back through
 * PrefsAdapter.ClickListener and either go to the presenter, open other apps or write settings to
 * TinyDB. The presenter is started and stopped along with the activity.
 */
package com.zalvatix.chat.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapter;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapterItem;
import com.zalvatix.chat.ui.presenters.ActPreferencesPresenter;
import com.zalvatix.chat.ui.views.ActPreferencesView;
import com.zalvatix.chat.utils.dialog.DialogThemeUtils;
import com.zalvatix.chat.utils.ui.Toasty;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings screen of one organization (extra EXTRA_ORG_ID): account header, focus mode,
 * notification preferences, appearance and support rows, all in one list.
 */
public class ActPreferences extends ActBase implements ActPreferencesView, PrefsAdapter.ClickListener {

    /**
     * Read with getIntExtra and a default of -1, so a missing extra reaches the presenter as -1.
     */
    public static final String EXTRA_ORG_ID = "com.zalvatix.chat.org_id";
    /**
     * TinyDB keys read only in notificationPreferencesLoaded, for the focus-mode state handed to
     * the adapter.
     */
    private static final String FOCUS_MODE = "FOCUS_MODE";
    private static final String FOCUS_MODE_ENDS_AT = "FOCUS_MODE_ENDS_AT";
    /**
     * Bundle key that keeps originallyDarkTheme across recreation, so a theme change still
     * restarts ActMain after, for example, a rotation.
     */
    private static final String ORIG_DARK_THEME_KEY = "original_theme";
    /**
     * Request codes of the two-step avatar flow in onActivityResult: pick an image, then crop it.
     */
    private static final int IMAGE_SELECT_CODE = 1;
    private static final int CROP_AVATAR_CODE = 2;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.rv_preferences)
    RecyclerView rvPreferences;

    PrefsAdapter prefsAdapter;

    private ActPreferencesPresenter presenter;
    /**
     * Read at start and replaced by setFlowAccount and after an avatar upload; onAccountNameClick
     * pre-fills its dialog from it.
     */
    private Account flowAccount;
    /** The theme as this screen first opened with it; leaving after a change restarts ActMain in the new one. */
    private boolean originallyDarkTheme;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // ActBase fills only its own fields; this overload also sets prefsAdapter.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(this))
                .build()
                .inject(this);
        setContentView(R.layout.act_preferences);
        ButterKnife.bind(this);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        rvPreferences.setLayoutManager(new LinearLayoutManager(this));
        rvPreferences.setBackgroundColor(getBackgroundColor(ColorManager.darkTheme(this)));
        // On a first start the current theme is recorded; after recreation the saved value wins,
        // since the current theme may already have been switched.
        originallyDarkTheme = savedState != null ? savedState.getBoolean(ORIG_DARK_THEME_KEY) : ColorManager.darkTheme(this);

        flowAccount = accountUtils.getCurrentAccount();

        presenter = new ActPreferencesPresenter(this);
        presenter.setView(this);
        presenter.setOrganisationId(getIntent().getIntExtra(EXTRA_ORG_ID, -1));
        presenter.requestNotificationPreferences();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter starts after the activity here and stops before it in onStop.
        presenter.onStart();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ORIG_DARK_THEME_KEY, originallyDarkTheme);
        super.onSaveInstanceState(outState);
    }

    /**
     * After a theme change, ActMain (always below this screen) is started with CLEAR_TOP, which
     * makes it anew in the new theme; otherwise back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        // Example: opened light (false), then switched to dark (true), so the values differ and
        // ActMain is restarted; switched twice, both are false and back works as usual.
        if (originallyDarkTheme != ColorManager.darkTheme(this)) {
            Intent i = new Intent(this, ActMain.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Avatar change: the picked image goes to ActCropAvatar, whose result Uri is the cropped file
     * to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and crops skip the switch and only reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_SELECT_CODE:
                    Intent cropIntent = new Intent(this, ActCropAvatar.class);
                    // The picked content Uri is passed unchanged to the crop screen.
                    cropIntent.setData(data.getData());
                    startActivityForResult(cropIntent, CROP_AVATAR_CODE);
                    break;
                case CROP_AVATAR_CODE:
                    // The path of the result Uri becomes the File handed to the presenter.
                    presenter.onAvatarChange(new File(data.getData().getPath()));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ActPreferencesView

    /**
     * Skipped while the preferences are not loaded (items is null).
     */
    @Override
    public void notificationPreferencesLoaded(ArrayList<PrefsAdapterItem> items) {
        if (items == null) {
            return;
        }
        // The focus-mode flag and its end time come from TinyDB, not from the presenter.
        prefsAdapter.setUp(items, this, db.getBoolean(FOCUS_MODE), db.getString(FOCUS_MODE_ENDS_AT));
        // The first load attaches the adapter; later loads only redraw it.
        if (rvPreferences.getAdapter() == null) {
            rvPreferences.setAdapter(prefsAdapter);
        } else {
            prefsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDatasetChanged() {
        prefsAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the upload's worker thread: reloads the account, whose avatar URL the header shows.
     */
    @Override
    public void setAvatarChanged(boolean avatarChanged) {
        if (avatarChanged) {
            // The account is reloaded on the calling thread; only reading it and redrawing are
            // moved to the UI thread.
            accountUtils.refreshAccount();
            runOnUiThread(() -> {
                flowAccount = accountUtils.getCurrentAccount();
                prefsAdapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void setFlowAccount(Account flowAccount) {
        this.flowAccount = flowAccount;
    }

    /**
     * The header row shows the stored account's name, which the presenter has updated by now;
     * the notifyDatasetChanged that follows redraws it.
     */
    @Override
    public void setNameView(String name) {
    }

    // PrefsAdapter.ClickListener

    @Override
    public void onAccountNameClick() {
        DialogThemeUtils dialogThemeUtils = new DialogThemeUtils(this);
        // The input is pre-filled with the current account name and allows no empty text; on
        // confirm, the trimmed text and the current account go to the presenter.
        new MaterialDialog.Builder(this)
                .title(R.string.title_edit_account_name)
                .theme(dialogThemeUtils.getTheme())
                .backgroundColorRes(dialogThemeUtils.getBackgroundColor())
                .input(null, flowAccount.getAccount().getName(), false,
                        (dialog, input) -> presenter.updateAccountName(flowAccount, input.toString().trim()))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    @Override
    public void onEnableFocusMode(int duration) {
        presenter.enableFocusMode(duration);
    }

    @Override
    public void onDisableFocusMode() {
        presenter.disableFocusMode();
    }

    @Override
    public void onAccountAvatarClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type is accepted, and the chooser lets the user pick which app supplies
        // it.
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image_intent)), IMAGE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toasty.show(this, R.string.error_no_file_manager, Toasty.LENGTH_LONG);
        }
    }

    /**
     * Rows are told apart by their PrefsAdapterItem id.
     */
    @Override
    public void onOptionClick(PrefsAdapterItem item) {
        // Ids without a case do nothing here.
        switch (item.getId()) {
            case PrefsAdapterItem.ID_RATE:
                // Opens a store link built from this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case PrefsAdapterItem.ID_NIGHT_MODE:
                switchTheme(!ColorManager.darkTheme(this));
                break;
            case PrefsAdapterItem.ID_RICH_CONTENT:
                // Toggles with a default of true: with nothing stored, the first click stores
                // false.
                db.putBoolean("should_display_rich_content", !db.getBoolean("should_display_rich_content", true));
                break;
            case PrefsAdapterItem.ID_ASK_QUESTION:
                sendEmail(getString(R.string.support_email), getString(R.string.pref_title_ask));
                break;
            case PrefsAdapterItem.ID_SUPPORT_CENTER:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_support_center))));
                break;
            case PrefsAdapterItem.ID_FEEDBACK:
                sendEmail(getString(R.string.feedback_email), getString(R.string.pref_title_feedback));
                break;
            case PrefsAdapterItem.ID_PRIVACY:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy))));
                break;
            case PrefsAdapterItem.ID_RESET:
                // The reset row hands no row data to the presenter.
                presenter.resetNotificationsPreferences();
                break;
        }
    }

    @Override
    public void onSwitchClick(PrefsAdapterItem<SimpleArrayMap<String, Object>> item) {
        // Only the channel notification screen has switch rows.
    }

    @Override
    public void onCheckboxClick(PrefsAdapterItem<SimpleArrayMap<String, Object>> item, Boolean isMobileCB) {
        // The item and isMobileCB go to the presenter unchanged, as on the channel screen.
        presenter.updateNotificationPreferences(item, isMobileCB);
    }

    /**
     * Stores the theme, fades the background over to it and redraws the rows in its colours.
     */
    private void switchTheme(boolean dark) {
        db.putBoolean("theme_is_dark", dark);
        // The animation runs from the old theme's background to the new one's, so for dark=true it
        // fades light_bg_color into dark_bg_color.
        presenter.animateBetweenColors(rvPreferences, getBackgroundColor(!dark), getBackgroundColor(dark), 160);
        prefsAdapter.notifyDataSetChanged();
    }

    private int getBackgroundColor(boolean dark) {
        // Maps the theme flag to the dark or light background colour resource.
        return ContextCompat.getColor(this, dark ? R.color.dark_bg_color : R.color.light_bg_color);
    }

    private void sendEmail(String address, String subject) {
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mail.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
