/*
 * Gson model for account-wide notification settings: "everything" and "mention" levels for chats
 * and for direct messages, plus a "like" setting. Values are boxed Integers, so null means the key
 * was absent or was cleared by setDefaults(). Callers either build a full set through the
 * constructor or change single fields through the setters.
 */
package com.zalvatix.chat.model.notification;

import com.google.gson.annotations.SerializedName;

public class NotificationPreferences {

    //    ===== FIELDS =====
    @SerializedName("chats_everything")
    private Integer chatEverything;

    @SerializedName("chats_mention")
    private Integer chatMention;

    @SerializedName("direct_messages_everything")
    private Integer directMessageEverything;

    @SerializedName("direct_messages_mention")
    private Integer directMessageMention;

    /**
     * The JSON key "like" maps onto chatLike, not onto a field named after it.
     */
    @SerializedName("like")
    private Integer chatLike;

    //    ===== CONSTRUCTOR =====
    public NotificationPreferences(final Integer chatEverything, final Integer chatMention, final Integer directMessageEverything, final Integer directMessageMention, final Integer chatLike) {
        this.chatEverything = chatEverything;
        this.chatMention = chatMention;
        this.directMessageEverything = directMessageEverything;
        this.directMessageMention = directMessageMention;
        this.chatLike = chatLike;
    }

    /**
     * Resets every field to null, so a later Gson serialization leaves them all out, since Gson
     * omits nulls unless told otherwise.
     */
    public void setDefaults() {
        this.chatEverything = null;
        this.chatMention = null;
        this.directMessageEverything = null;
        this.directMessageMention = null;
        this.chatLike = null;
    }

    //    ===== GETTER =====
    public Integer getChatLike() {
        return chatLike;
    }

    public Integer getChatEverything() {
        return chatEverything;
    }

    public Integer getChatMention() {
        return chatMention;
    }

    public Integer getDirectMessageEverything() {
        return directMessageEverything;
    }

    public Integer getDirectMessageMention() {
        return directMessageMention;
    }


    //    ===== SETTER =====
    public void setChatLike(final Integer chatLike) {
        this.chatLike = chatLike;
    }

    public void setChatEverything(final Integer chatEverything) {
        this.chatEverything = chatEverything;
    }

    public void setChatMention(final Integer chatMention) {
        this.chatMention = chatMention;
    }

    public void setDirectMessageEverything(final Integer directMessageEverything) {
        this.directMessageEverything = directMessageEverything;
    }

    public void setDirectMessageMention(final Integer directMessageMention) {
        this.directMessageMention = directMessageMention;
    }
}
