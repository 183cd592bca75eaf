/*
 * An immutable event that hands one Message object to its receivers.
 */
package com.zalvatix.chat.model.event_bus.channel;

import com.zalvatix.chat.model.message.Message;

public class IncomingMessageEvent {

    public final Message message;

    public IncomingMessageEvent(Message message) {
        // Stores the reference itself, so receivers share the same Message instance as the sender.
        this.message = message;
    }
}
