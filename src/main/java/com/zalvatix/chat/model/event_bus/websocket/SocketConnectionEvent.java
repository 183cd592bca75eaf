/*
 * An event that reports the socket's connection state and whether a disconnect is wanted.
 */
package com.zalvatix.chat.model.event_bus.websocket;

public class SocketConnectionEvent {

    public final boolean isConnected;
    public final boolean shouldDisconnect;

    public SocketConnectionEvent(Boolean isConnected, Boolean shouldDisconnect) {
        // The Boolean arguments are unboxed into primitive fields, so passing null for either
        // throws NullPointerException.
        this.isConnected = isConnected;
        this.shouldDisconnect = shouldDisconnect;
    }
}
