/*
 * Gson model for one channel's notification settings, read from the "everything", "mention" and
 * "mute" keys. All fields are boxed, so an absent key stays null rather than becoming 0 or false.
 * The fields carry no @Expose, so a Gson set to require @Expose would skip them.
 */
package com.zalvatix.chat.model.notification;

import com.google.gson.annotations.SerializedName;

public class ChannelNotificationPreferences {

    //    ===== FIELDS =====
    @SerializedName("everything")
    private Integer channelEverything;

    @SerializedName("mention")
    private Integer channelMention;

    @SerializedName("mute")
    private Boolean channelMute;

    //    ===== CONSTRUCTOR =====
    public ChannelNotificationPreferences() {
    }

    //    ===== GETTER/SETTER =====
    public Integer getChannelEverything() {
        return channelEverything;
    }

    public void setChannelEverything(final Integer channelEverything) {
        this.channelEverything = channelEverything;
    }

    public Integer getChannelMention() {
        return channelMention;
    }

    public void setChannelMention(final Integer channelMention) {
        this.channelMention = channelMention;
    }

    public Boolean getChannelMute() {
        return channelMute;
    }

    public void setChannelMute(final Boolean channelMute) {
        this.channelMute = channelMute;
    }
}
