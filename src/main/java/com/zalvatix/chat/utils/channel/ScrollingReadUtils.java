/*
 * Decides when read state should be sent by testing whether a position falls inside the inclusive
 * visible range.
 */
package com.zalvatix.chat.utils.channel;

public class ScrollingReadUtils {

    public static boolean shouldSendRead(int unreadPosition, int firstVisibleItem, int lastVisibleItem) {
        return firstVisibleItem <= unreadPosition && unreadPosition <= lastVisibleItem;
    }

    public static boolean shouldSendReadOnAddMessage(int messagesLength, int unreadPosition, boolean userHasSeenUnread, int firstVisibleItem, int lastVisibleItem) {
        // messagesLength acts as the new message's index; e.g. 20 messages with rows 15..20
        // visible passes when there is no unread marker (-1) or it was seen.
        return firstVisibleItem <= messagesLength && messagesLength <= lastVisibleItem && ((unreadPosition == -1) || (userHasSeenUnread));
    }
}
