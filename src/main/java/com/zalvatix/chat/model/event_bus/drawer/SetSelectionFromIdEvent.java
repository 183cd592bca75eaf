/*
 * An immutable event that carries the id of the drawer item to select.
 */
package com.zalvatix.chat.model.event_bus.drawer;

public class SetSelectionFromIdEvent {

    public final String id;

    public SetSelectionFromIdEvent(String id) {
        this.id = id;
    }

}
