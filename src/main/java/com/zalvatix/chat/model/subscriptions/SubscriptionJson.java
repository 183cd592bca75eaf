/*
 * Holds the user's subscription to one channel: Gson fills each field under its JSON name, the
 * getters read them back with the channel id lower-cased, and only visible and position have
 * setters, for changes sent back to the server.
 */
package com.zalvatix.chat.model.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The current user's subscription to a channel. Boxed fields, so an update request carries only
 * visible and position.
 */
public class SubscriptionJson {

    //    ===== FIELDS =====

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("organization_id")
    private Integer organizationId;

    @Expose
    @SerializedName("account_id")
    private Integer accountId;

    @Expose
    @SerializedName("channel_id")
    private String channelId;

    @Expose
    @SerializedName("channel_type")
    private String channelType;

    /**
     * Boxed, so a missing key reads as null, and unboxing that into a boolean throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("visible")
    private Boolean visible;

    /**
     * Boxed like visible, so position 0 and no position (null) stay distinct.
     */
    @Expose
    @SerializedName("position")
    private Integer position;

    //    ===== CONSTRUCTOR =====

    public SubscriptionJson() {
    }

    //    ===== GETTER/SETTER =====

    public Integer getId() {
        return id;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getChannelId() {
        // lower-cased on read, as Channel does
        return channelId == null ? null : channelId.toLowerCase();
    }

    public String getChannelType() {
        return channelType;
    }

    /**
     * Returns a Boolean, not a boolean, so there are three outcomes: true, false, or null when the
     * server sent no value.
     */
    public Boolean isVisible() {
        return visible;
    }

    public void setVisible(final Boolean visible) {
        this.visible = visible;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(final Integer position) {
        this.position = position;
    }
}
