package com.zalvatix.chat.ui.views;

import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;

/**
 * Contract of the navigation drawer as NavDrawerPresenter drives it: the loaded lists go into
 * the adapter, the end of a load and the focus-mode state are reported back.
 */
public interface FragNavigationDrawerView {

    /**
     * Called on the main thread once chats and direct messages of a load are in the adapter.
     */
    void finishedReloading(boolean openInitial);

    NavigationDrawerAdapter getAdapter();

    /**
     * focusModeDuration is the ISO-8601 end time while enabled, "" otherwise.
     */
    void setFocusMode(boolean focusModeEnabled, String focusModeDuration);
}
