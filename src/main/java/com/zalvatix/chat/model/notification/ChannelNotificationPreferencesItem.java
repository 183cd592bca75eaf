package com.zalvatix.chat.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One channel's preferences in the organization's list: {"id", "type", "preferences": {...}}.
 */
public class ChannelNotificationPreferencesItem {

    //    ===== FIELDS =====

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("preferences")
    private ChannelNotificationPreferences channelNotificationPreferences;

    //    ===== GETTER/SETTER =====

    public String getId() {
        // lower-cased on read, as Channel does
        return id == null ? null : id.toLowerCase();
    }

    public String getType() {
        return type;
    }

    public ChannelNotificationPreferences getChannelNotificationPreferences() {
        return channelNotificationPreferences;
    }
}
