package com.zalvatix.chat.ui.views;

import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.ui.adapters.act_preferences.PrefsAdapterItem;

import java.util.ArrayList;

/**
 * The settings screen as ActPreferencesPresenter drives it.
 */
public interface ActPreferencesView {

    /**
     * items is null while the notification preferences have not been loaded yet.
     */
    void notificationPreferencesLoaded(ArrayList<PrefsAdapterItem> items);

    void notifyDatasetChanged();

    /**
     * Called on an OkHttp worker thread once the avatar upload has finished.
     */
    void setAvatarChanged(boolean avatarChanged);

    void setFlowAccount(Account flowAccount);

    void setNameView(String name);
}
