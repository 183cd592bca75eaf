/*
 * Copies a channel notification preferences item into a new ChannelNotificationPreferencesModel.
 * The id and type come from the item itself, and the three channel settings come from its nested
 * preferences object. organizationId is not set, so it stays null until a caller assigns it.
 */
package com.zalvatix.chat.database.mapper;

import android.support.annotation.NonNull;

import com.zalvatix.chat.database.model.ChannelNotificationPreferencesModel;
import com.zalvatix.chat.model.notification.ChannelNotificationPreferencesItem;

public class ChannelNotificationPreferencesMapper {

    public static ChannelNotificationPreferencesModel transform(@NonNull ChannelNotificationPreferencesItem channelNotificationPreferencesItem){

        ChannelNotificationPreferencesModel channelModel = new ChannelNotificationPreferencesModel();

        channelModel.setId(channelNotificationPreferencesItem.getId());
        channelModel.setType(channelNotificationPreferencesItem.getType());
        // The nested preferences object is read three times, so it must be non-null or the first
        // read throws a NullPointerException.
        channelModel.setChannelEverything(channelNotificationPreferencesItem.getChannelNotificationPreferences().getChannelEverything());
        channelModel.setChannelMention(channelNotificationPreferencesItem.getChannelNotificationPreferences().getChannelMention());
        channelModel.setChannelMute(channelNotificationPreferencesItem.getChannelNotificationPreferences().getChannelMute());

        return channelModel;

    }

}
