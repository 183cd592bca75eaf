/*
 * Has no fields, so only its class conveys meaning to receivers.
 */
package com.zalvatix.chat.model.event_bus.drawer;

public class UpdateDmPositionsEvent {

    public UpdateDmPositionsEvent() {
    }

}
