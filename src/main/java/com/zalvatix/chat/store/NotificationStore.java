/*
 * Keeps pending push messages as one list under a single SharedPreferences key. Every public
 * method reloads the whole list through load. The methods that change it write the whole list back
 * through save. Nothing is cached in the instance, so no order of calls is required.
 */
package com.zalvatix.chat.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvatix.chat.model.notification.NotificationObj;
import com.zalvatix.chat.model.notification.StackedNotifications;

import java.util.ArrayList;

/**
 * Pushed messages not yet dismissed, kept in SharedPreferences as one serialized
 * StackedNotifications, so every new instance sees what earlier ones stored.
 */
public class NotificationStore {

    private static final String PREFS_NAME = "notification_store";
    private static final String KEY_NOTIFICATIONS = "stacked_notifications";

    private final SharedPreferences preferences;

    public NotificationStore(Context context) {
        // The application context is used so the store holds no reference to the calling activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Appends without looking for an entry with the same message id, so adding the same message
     * twice stores it twice.
     */
    public void addNotification(NotificationObj notificationObj) {
        ArrayList<NotificationObj> notifications = load();
        notifications.add(notificationObj);
        save(notifications);
    }

    /**
     * Returns the stored message with this id, or null.
     */
    public NotificationObj getNotification(String messageId) {
        for (NotificationObj notificationObj : load()) {
            // Entries without a message id never match, and a null messageId matches none, so the
            // result is then null.
            if (notificationObj.getMessageId() != null && notificationObj.getMessageId().equals(messageId)) {
                return notificationObj;
            }
        }
        return null;
    }

    /**
     * Returns the channel's stored messages, oldest first.
     */
    public ArrayList<NotificationObj> getAllChannel(String channelId) {
        ArrayList<NotificationObj> channelNotifications = new ArrayList<>();
        for (NotificationObj notificationObj : load()) {
            if (notificationObj.getChannelId() != null && notificationObj.getChannelId().equals(channelId)) {
                channelNotifications.add(notificationObj);
            }
        }
        return channelNotifications;
    }

    public void clearAllChannel(String channelId) {
        ArrayList<NotificationObj> notifications = load();
        ArrayList<NotificationObj> kept = new ArrayList<>();
        for (NotificationObj notificationObj : notifications) {
            // Entries without a channel id are kept whatever channelId is passed.
            if (notificationObj.getChannelId() == null || !notificationObj.getChannelId().equals(channelId)) {
                kept.add(notificationObj);
            }
        }
        save(kept);
    }

    private ArrayList<NotificationObj> load() {
        // With nothing stored yet, create gets the default value; a null result or a null list is
        // turned into an empty list below.
        StackedNotifications stacked = StackedNotifications.create(preferences.getString(KEY_NOTIFICATIONS, ""));
        if (stacked == null || stacked.getNotifications() == null) {
            return new ArrayList<>();
        }
        return stacked.getNotifications();
    }

    private void save(ArrayList<NotificationObj> notifications) {
        StackedNotifications stacked = new StackedNotifications();
        stacked.setNotifications(notifications);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next load sees the new list.
        preferences.edit().putString(KEY_NOTIFICATIONS, stacked.serialize()).apply();
    }
}
