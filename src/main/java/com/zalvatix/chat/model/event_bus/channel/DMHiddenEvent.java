/*
 * An immutable event that carries the id of a hidden direct-message channel.
 */
package com.zalvatix.chat.model.event_bus.channel;

public class DMHiddenEvent {

    public final String channelId;

    public DMHiddenEvent(String channelId) {
        this.channelId = channelId;
    }
}
