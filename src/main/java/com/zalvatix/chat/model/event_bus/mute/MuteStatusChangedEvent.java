/*
 * An event that carries the new mute status as a plain string.
 */
package com.zalvatix.chat.model.event_bus.mute;

public class MuteStatusChangedEvent {

    private String muteStatus;

    public MuteStatusChangedEvent(String muteStatus) {
        this.muteStatus = muteStatus;
    }

    public String getMuteStatus() {
        return muteStatus;
    }
}
