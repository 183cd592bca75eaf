/*
 * Gson model for the combined response: account-wide settings under "preferences" and a list of
 * per-channel items under "channel_preferences". It has no setters, so Gson is its only writer.
 */
package com.zalvatix.chat.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationPreferencesListResponse {

    //    ===== FIELDS =====
    @Expose
    @SerializedName("preferences")
    private NotificationPreferences notificationPreferences;

    @Expose
    @SerializedName("channel_preferences")
    private ArrayList<ChannelNotificationPreferencesItem> channelNotificationPreferencesItem;


    //    ===== CONSTRUCTOR =====
    public NotificationPreferencesListResponse() {
    }

    //    ===== GETTER/SETTER =====
    public NotificationPreferences getNotificationPreferences() {
        return notificationPreferences;
    }

    /**
     * Returns the list Gson built, so changes to it change this response; it is null if
     * "channel_preferences" was absent.
     */
    public ArrayList<ChannelNotificationPreferencesItem> getChannelsNotificationPreferencesList() {
        return channelNotificationPreferencesItem;
    }

}
