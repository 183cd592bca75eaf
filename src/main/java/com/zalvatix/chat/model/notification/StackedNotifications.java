/*
 * Holds the list of pending notifications and turns it into JSON and back with a default Gson.
 * serialize() and create() are a round trip; create(null) gives null, not an empty instance.
 */
package com.zalvatix.chat.model.notification;

import com.google.gson.Gson;

import java.util.ArrayList;

public class StackedNotifications {

    //    ===== FIELDS =====
    private ArrayList<NotificationObj> notifications;

    //    ===== GETTER / SETTER =====
    public ArrayList<NotificationObj> getNotifications() {
        return notifications;
    }

    public void setNotifications(final ArrayList<NotificationObj> notifications) {
        this.notifications = notifications;
    }


    //    ===== PUBLIC METHODS =====
    public String serialize() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static StackedNotifications create(final String serializedData) {
        final Gson gson = new Gson();
        return gson.fromJson(serializedData, StackedNotifications.class);
    }
}
