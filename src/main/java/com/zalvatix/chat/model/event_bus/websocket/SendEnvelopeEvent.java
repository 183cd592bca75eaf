/*
 * An immutable event that carries one envelope string to be sent.
 */
package com.zalvatix.chat.model.event_bus.websocket;

public class SendEnvelopeEvent {

    public final String envelope;

    public SendEnvelopeEvent(String envelope) {
        this.envelope = envelope;
    }
}
