/*
 * Gson wrapper that unwraps the top-level "preferences" object into a
 * ChannelNotificationPreferences. The getter returns null when the key is missing. Like its
 * payload, the field has no @Expose annotation.
 */
package com.zalvatix.chat.model.notification;

import com.google.gson.annotations.SerializedName;

public class ChannelNotificationPreferencesResponse {

    //    ===== FIELDS =====
    @SerializedName("preferences")
    private ChannelNotificationPreferences channelNotificationPreferences;

    //    ===== CONSTRUCTOR =====
    public ChannelNotificationPreferencesResponse() {
    }

    //    ===== GETTER/SETTER =====
    public ChannelNotificationPreferences getChannelNotificationPreferences() {
        return channelNotificationPreferences;
    }

    public void setChannelNotificationPreferences(final ChannelNotificationPreferences channelNotificationPreferences) {
        this.channelNotificationPreferences = channelNotificationPreferences;
    }
}
