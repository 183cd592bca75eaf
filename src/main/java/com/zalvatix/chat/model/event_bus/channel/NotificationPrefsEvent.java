package com.zalvatix.chat.model.event_bus.channel;

public class NotificationPrefsEvent {

    public static final String muteEvent = "mute_event_type";

    private String type;

    /**
     * The parameter hides the constant; pass NotificationPrefsEvent.muteEvent for a mute event.
     */
    public NotificationPrefsEvent(String muteEvent) {
        type = muteEvent;
    }

    public String getType() {
        return type;
    }
}
