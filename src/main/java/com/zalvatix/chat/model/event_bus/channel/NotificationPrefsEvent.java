/*
 * An event whose type string says what kind of notification preference changed.
 */
package com.zalvatix.chat.model.event_bus.channel;

public class NotificationPrefsEvent {

    /**
     * Receivers compare getType() against this value to recognise a mute event.
     */
    public static final String muteEvent = "mute_event_type";

    private String type;

    /**
     * type is NotificationPrefsEvent.muteEvent for a mute event.
     */
    public NotificationPrefsEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
