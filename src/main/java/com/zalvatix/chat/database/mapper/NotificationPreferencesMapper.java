/*
 * Builds a NotificationPreferencesModel from a preferences list response by copying the five chat
 * and direct-message settings from its nested preferences object. Every result gets the same fixed
 * id, and organizationId is left null.
 */
package com.zalvatix.chat.database.mapper;

import android.support.annotation.NonNull;

import com.zalvatix.chat.database.model.NotificationPreferencesModel;
import com.zalvatix.chat.model.notification.NotificationPreferencesListResponse;

public class NotificationPreferencesMapper {

    /**
     * This is the fixed primary key for the globalpreferences table, so every model mapped here
     * addresses the same single row.
     */
    private static final int PREFERENCES_ID = 19;

    public static NotificationPreferencesModel transform(@NonNull NotificationPreferencesListResponse listResponse){

        NotificationPreferencesModel model = new NotificationPreferencesModel();

        model.setId(PREFERENCES_ID);
        model.setChatEverything(listResponse.getNotificationPreferences().getChatEverything());
        model.setChatMention(listResponse.getNotificationPreferences().getChatMention());
        model.setDirectMessageEverything(listResponse.getNotificationPreferences().getDirectMessageEverything());
        model.setDirectMessageMention(listResponse.getNotificationPreferences().getDirectMessageMention());
        model.setChatLike(listResponse.getNotificationPreferences().getChatLike());

        return model;
    }
}
