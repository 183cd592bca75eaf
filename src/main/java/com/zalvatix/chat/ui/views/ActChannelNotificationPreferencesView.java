package com.zalvatix.chat.ui.views;

import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapterItem;

import java.util.ArrayList;

/**
 * The channel notification screen as ActChannelNotificationPreferencesPresenter drives it.
 */
public interface ActChannelNotificationPreferencesView {

    void notificationPreferencesLoaded(ArrayList<PrefsAdapterItem> items);
}
