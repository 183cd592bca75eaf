/*
 * Shows and edits one channel's notification settings. onCreate restores the channel and
 * organization from intent extras, passes them to an ActChannelNotificationPreferencesPresenter
 * and asks it for the rows. The presenter answers through notificationPreferencesLoaded, which
 * fills the injected PrefsAdapter. Row clicks go back to the presenter: the mute switch, the
 * checkboxes and the defaults row each call one presenter method. The account and focus-mode
 * callbacks of PrefsAdapter.ClickListener do nothing on this screen.
 */
package com.zalvatix.chat.ui.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.ColorManager;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapter;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapterItem;
import com.zalvatix.chat.ui.presenters.ActChannelNotificationPreferencesPresenter;
import com.zalvatix.chat.ui.views.ActChannelNotificationPreferencesView;

import java.util.ArrayList;

/**
 * Notification settings of one channel: mute switch, everything / mention rows and a link back to
 * the defaults. Started by ActMain with the serialized channel and organization.
 */
public class ActChannelNotificationPreferences extends ActBase implements
        ActChannelNotificationPreferencesView,
        PrefsAdapter.ClickListener {

    /**
     * Keys of the two serialized extras that Channel.create and Organization.create read back in
     * onCreate.
     */
    public static final String EXTRA_CHANNEL = "intent_extras_channel";
    public static final String EXTRA_ORGANIZATION = "intent_extras_organization";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.rv_preferences)
    RecyclerView rvPreferences;

    PrefsAdapter prefsAdapter;

    private ActChannelNotificationPreferencesPresenter presenter;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // ActBase fills only its own fields; this overload also sets prefsAdapter.
        DaggerActivityComponent.builder()
                .appComponent(ChatApplication.appComponent(this))
                .build()
                .inject(this);
        setContentView(R.layout.act_channel_notification_preferences);
        // Binding needs the layout set on the line above, since it looks the views up in it.
        ButterKnife.bind(this);

        Channel channel = Channel.create(getIntent().getStringExtra(EXTRA_CHANNEL));
        Organization organization = Organization.create(getIntent().getStringExtra(EXTRA_ORGANIZATION));

        // The toolbar subtitle names the channel, and the navigation icon behaves like the back
        // key.
        toolbar.setSubtitle(channel.getName());
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        rvPreferences.setLayoutManager(new LinearLayoutManager(this));
        // The background follows the stored theme: dark_bg_color when ColorManager reports dark,
        // light_bg_color otherwise.
        rvPreferences.setBackgroundColor(ContextCompat.getColor(this,
                ColorManager.darkTheme(this) ? R.color.dark_bg_color : R.color.light_bg_color));

        presenter = new ActChannelNotificationPreferencesPresenter(this);
        presenter.setView(this);
        // The organization must be set before the channel.
        presenter.setOrganisationId(organization.getId());
        presenter.setChannel(channel);
        presenter.requestChannelNotificationPreferences();
    }

    @Override
    public void notificationPreferencesLoaded(ArrayList<PrefsAdapterItem> items) {
        // The two focus-mode arguments are fixed to false and null; the account and focus
        // callbacks below are empty here.
        prefsAdapter.setUp(items, this, false, null);
        // The first result attaches the adapter; later results only redraw it with the new items.
        if (rvPreferences.getAdapter() == null) {
            rvPreferences.setAdapter(prefsAdapter);
        } else {
            prefsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAccountNameClick() {
    }

    @Override
    public void onEnableFocusMode(int duration) {
    }

    @Override
    public void onDisableFocusMode() {
    }

    @Override
    public void onAccountAvatarClick() {
    }

    /**
     * The "use defaults" link resets the channel to the organization's settings.
     */
    @Override
    public void onOptionClick(PrefsAdapterItem item) {
        // Every other option row is ignored on this screen.
        if (item.getId() == PrefsAdapterItem.ID_DEFAULTS) {
            presenter.resetChannelNotificationsPreferences();
        }
    }

    @Override
    public void onSwitchClick(PrefsAdapterItem<SimpleArrayMap<String, Object>> item) {
        // The clicked item is not used; the presenter is only told that the switch was clicked.
        presenter.updateMute();
    }

    @Override
    public void onCheckboxClick(PrefsAdapterItem<SimpleArrayMap<String, Object>> item, Boolean isMobileCB) {
        // The item and the isMobileCB flag are passed through unchanged.
        presenter.updateNotificationPreferences(item, isMobileCB);
    }
}
