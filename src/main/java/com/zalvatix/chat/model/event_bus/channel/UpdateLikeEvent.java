/*
 * An immutable event that records a like or unlike by one account on one message in one channel.
 */
package com.zalvatix.chat.model.event_bus.channel;

public class UpdateLikeEvent {

    public final boolean liked;
    public final String channelId;
    public final String messageId;
    /**
     * An int, like the entries of Message likerIds.
     */
    public final int accountId;

    public UpdateLikeEvent(boolean liked, String channelId, String messageId, int accountId) {
        this.liked = liked;
        this.channelId = channelId;
        this.messageId = messageId;
        this.accountId = accountId;
    }
}
