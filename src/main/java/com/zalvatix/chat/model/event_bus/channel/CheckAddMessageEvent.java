/*
 * Carries a single Message, set once at construction, as an event object.
 */
package com.zalvatix.chat.model.event_bus.channel;

import com.zalvatix.chat.model.message.Message;

public class CheckAddMessageEvent {
    public final Message message;

    public CheckAddMessageEvent(Message message) {
        this.message = message;
    }
}
