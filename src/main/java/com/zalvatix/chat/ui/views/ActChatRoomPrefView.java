package com.zalvatix.chat.ui.views;

import com.zalvatix.chat.model.channel.ChatResponse;

/**
 * The chat room create/edit screen as ActChatRoomPrefPresenter sees it.
 */
public interface ActChatRoomPrefView {

    void showLoading();

    void hideLoading();

    /**
     * Returns the saved chat room to the caller and closes the screen.
     */
    void finishWithResult(ChatResponse chat);
}
