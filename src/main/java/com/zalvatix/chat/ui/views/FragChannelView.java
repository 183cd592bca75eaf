/*
 * Declares the contract a channel screen offers to the code that drives it: title and toolbar
 * updates, scrolling, subscribing to a channel, and showing loading, zero-state, header and
 * unread-snackbar views. It also hands out the screen's adapter, autocomplete helper, callbacks
 * and root view group. No behaviour is defined here; each implementation decides how these calls
 * act.
 */
package com.zalvatix.chat.ui.views;

import android.view.ViewGroup;

import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.ui.adapters.ChannelAdapter;
import com.zalvatix.chat.ui.fragments.FragChannel;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;

import retrofit.RetrofitError;

public interface FragChannelView {
    void setTitle(String title);

    void scrollToPosition(Boolean smoothScroll, int stackFromEndIndex);

    void setListenToScroll(boolean listenToScroll);

    void initializeAutoComplete();

    void subscribeToChatRoom(Channel channel, boolean userRequested, boolean runOpenEditChatIntent, boolean clearPrimaryAdapter);

    void showLoadingAnimation(boolean shouldShow);

    void showZeroState(boolean shouldShow, boolean showError, RetrofitError error);

    ViewGroup getViewGroup();

    void openEditChatIntent();

    AutoCompleteUtils getAutoCompleteUtils();

    ChannelAdapter getAdapter();

    FragChannel.ChannelCallbacks getCallbacks();

    void restoreToolbar();

    void setSendReadOnSnackDismiss(boolean sendReadOnSnackDismiss);

    void closeUnreadSnack(boolean isAnimated);

    void restoreActionBar();

    void showHeader(boolean shouldShow);

    void populateHeaderVariables();
}
