package com.zalvatix.chat.ui.views;

import com.zalvatix.chat.ui.fragments.FragChannel;
import com.zalvatix.chat.ui.fragments.FragNavDrawer;

/**
 * Contract of the main screen. ActMainPresenter reaches the two fragments, the websocket and
 * the log out through it.
 */
public interface ActMainView {

    FragChannel getFragChannel();

    FragNavDrawer getFragNavigationDrawer();

    void logout();

    void startWebSocket();

    void stopWebSocket();
}
