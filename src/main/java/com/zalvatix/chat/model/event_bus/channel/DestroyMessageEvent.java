/*
 * An immutable event that names a message by its channel id and message id.
 */
package com.zalvatix.chat.model.event_bus.channel;

public class DestroyMessageEvent {

    public final String channelId;
    public final String messageId;

    public DestroyMessageEvent(String channelId, String messageId) {
        // Both ids are stored as given, while Message getters return lower-cased ids.
        this.channelId = channelId;
        this.messageId = messageId;
    }

}
