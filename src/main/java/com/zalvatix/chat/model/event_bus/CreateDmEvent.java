/*
 * An immutable event that carries a list of subscriber ids and a flag telling receivers whether to
 * toggle the drawer.
 */
package com.zalvatix.chat.model.event_bus;

import java.util.ArrayList;

public class CreateDmEvent {

    public final ArrayList<Integer> subscribers;
    public final boolean toggleDrawer;

    public CreateDmEvent(ArrayList<Integer> subscribers, boolean toggleDrawer) {
        // Stores the caller's list itself, so later changes to that list are visible through this
        // event.
        this.subscribers = subscribers;
        this.toggleDrawer = toggleDrawer;
    }
}
