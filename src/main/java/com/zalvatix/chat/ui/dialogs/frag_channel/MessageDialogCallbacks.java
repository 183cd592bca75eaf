/*
 * Lets a message dialog hand user actions back to its owner; MessageEditingDialog calls
 * updateMessage and deleteMessage with its edited copy.
 */
package com.zalvatix.chat.ui.dialogs.frag_channel;

import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;

public interface MessageDialogCallbacks {

    void updateMessage(Message message, Channel channel);

    void deleteMessage(Message message, Channel channel);

    void likeMessage(Message message, boolean remove);
}
