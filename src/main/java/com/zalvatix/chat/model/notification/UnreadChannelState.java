/*
 * Enumerates the five unread-indicator states of a channel; the constants carry no fields.
 */
package com.zalvatix.chat.model.notification;

public enum UnreadChannelState {
    NOTHING,
    DOT,
    SOLID,
    HOLLOW,
    SPLIT,
}
