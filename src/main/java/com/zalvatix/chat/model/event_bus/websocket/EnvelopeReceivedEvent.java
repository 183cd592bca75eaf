/*
 * An immutable event that carries one envelope received over the socket.
 */
package com.zalvatix.chat.model.event_bus.websocket;

public class EnvelopeReceivedEvent {

    public final String envelope;

    public EnvelopeReceivedEvent(String envelope) {
        this.envelope = envelope;
    }
}
