/*
 * Stores one pushed message as a channel id, a message id, a title and a body. Builder takes all
 * four in its constructor and build() copies them into a new object, which offers getters (none
 * for title) and no setters.
 */
package com.zalvatix.chat.model.notification;

/**
 * One pushed message as kept by the NotificationStore (serialized inside StackedNotifications).
 */
public class NotificationObj {

    //    ===== FIELDS =====
    private String channelId;
    private String messageId;
    private String title;
    private String body;

    //    ===== CONSTRUCTOR =====
    private NotificationObj(final Builder builder) {
        this.channelId = builder.channelId;
        this.messageId = builder.messageId;
        this.title = builder.title;
        this.body = builder.body;
    }

    //    ===== GETTER =====
    public String getChannelId() {
        return channelId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getBody() {
        return body;
    }

    //    ===== BUILDER =====
    public static class Builder {
        private final String channelId;
        private final String messageId;
        private final String title;
        private final String body;

        /**
         * No checks are made: any of the four values may be null and is copied as given.
         */
        public Builder(final String channelId, final String messageId, final String title, final String body) {
            this.channelId = channelId;
            this.messageId = messageId;
            this.title = title;
            this.body = body;
        }

        public NotificationObj build() {
            return new NotificationObj(this);
        }
    }
}
