/*
 * Maps a chat room between JSON and Java: Gson builds it through the no-arg constructor and fills
 * each field under its JSON name, and callers read and change the fields through getters and
 * setters, with the id lower-cased on each read.
 */
package com.zalvatix.chat.model.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room as the server sends and takes it, inside {"chat": ...}.
 */
public class ChatJson {

    //    ===== FIELDS =====

    @Expose
    private String id;

    /**
     * A primitive, so a reply without organization_id leaves 0 here.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId;

    @Expose
    private String name;

    @Expose
    private String topic;

    /**
     * Likewise false when the key is absent.
     */
    @Expose
    @SerializedName("invite_only")
    private boolean inviteOnly;

    /**
     * Starts as an empty list, so it stays non-null when the JSON has no subscriber_ids key.
     */
    @Expose
    @SerializedName("subscriber_ids")
    private List<Integer> subscriberIds = new ArrayList<>();

    //    ===== CONSTRUCTOR =====

    public ChatJson() {
    }

    //    ===== GETTER/SETTER =====

    public String getId() {
        // lower-cased on read, as Channel does
        return id == null ? null : id.toLowerCase();
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isInviteOnly() {
        return inviteOnly;
    }

    public void setInviteOnly(boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    public List<Integer> getSubscriberIds() {
        return subscriberIds;
    }

    /**
     * Replaces the list reference itself; a null passed in is kept as null.
     */
    public void setSubscriberIds(List<Integer> subscriberIds) {
        this.subscriberIds = subscriberIds;
    }
}
