package com.zalvatix.chat.ui.views;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextSwitcher;

import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.ContentReferences;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.ui.fragments.FragChannel;
import com.zalvatix.chat.ui.fragments.FragNavDrawer;

/**
 * Contract of the main screen. ActMainPresenter reaches the two fragments, the websocket and
 * the log out through it; the remaining methods are the screen's own actions that ActMain
 * implements for the channel screen.
 */
public interface ActMainView {

    FragChannel getFragChannel();

    FragNavDrawer getFragNavigationDrawer();

    void logout();

    void startWebSocket();

    void stopWebSocket();

    void showFileChooser(boolean image);

    void setToolbarMenu(int menuId, Toolbar.OnMenuItemClickListener onMenuItemClickListener);

    Menu getMenu();

    void restoreActionBar();

    TextSwitcher getSwitcherTitle();

    void subscribeToChatRoom(Channel channel, boolean subscribe, boolean toggleRequest, boolean preloadChannel);

    void setChannelVisibility(Channel channel, boolean isVisible);

    void sendReadReceipt(Channel channel, String timestamp);

    void postNewMessage(Channel channel, String messageText, ContentReferences references);

    void likeMessage(Channel channel, Message message, boolean like);

    void updateMessage(Message message, Channel channel);

    void deleteMessage(Message message, Channel channel);

    void openEditChatRoomIntent(Channel channel);

    void openChannelNotificationPreferences(Channel channel);

    void setTitle(String title);
}
