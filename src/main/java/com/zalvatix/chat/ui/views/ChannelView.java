/*
 * Gives ChannelPresenter and the channel dialogs access to the conversation screen: its list,
 * toolbar and title, the loading, zero-state and unread-bar display, scrolling, chat room
 * subscription, and the handlers for taps on messages, embeds and accounts.
 */
package com.zalvatix.chat.ui.views;

import android.support.v7.widget.RecyclerView;

import com.zalvatix.chat.model.account.AccountJson;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapterItem;
import com.zalvatix.chat.ui.fragments.FragChannel;
import com.zalvatix.chat.utils.message.autocomplete.AutoCompleteUtils;

/**
 * The conversation screen as ChannelPresenter and the channel dialogs see it.
 */
public interface ChannelView {

    /**
     * Null until the view exists.
     */
    RecyclerView getRecycler();

    FragChannel.ChannelCallbacks getCallbacks();

    AutoCompleteUtils getAutoCompleteUtils();

    void initializeAutoComplete();

    void setTitle(String title);

    void restoreToolbar();

    void restoreActionBar();

    void showLoadingAnimation(boolean show);

    void showZeroState(boolean show, boolean showError, Throwable error);

    void checkShowUnreadBar();

    void hideUnreadBar();

    /**
     * smoothScroll comes first and the target position second.
     */
    void scrollToPosition(boolean smoothScroll, int position);

    /**
     * The three flags come in this order: join, isUpdatingCurrentChat, dismissDialog; swapping two
     * of them still compiles.
     */
    void subscribeToChatRoom(Channel channel, boolean join, boolean isUpdatingCurrentChat, boolean dismissDialog);

    void openEditChatIntent();

    void onMessageClick(ChannelAdapterItem item, int position);

    void onImageEmbedClick(Message message);

    void onFileEmbedClick(Message message);

    void accountClicked(AccountJson account);
}
