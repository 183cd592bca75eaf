package com.zalvatix.chat.model;

import com.google.gson.annotations.Expose;

/**
 * One websocket frame: {"channel": "chats/<id>", "event": "message", "payload": ...}. The payload is
 * read from the raw JSON by MailRoom, so only channel and event are mapped here.
 */
public class Envelope {

    //    ===== FIELDS =====

    @Expose
    private String channel;

    @Expose
    private String event;

    //    ===== GETTER/SETTER =====

    public String getChannel() {
        return channel;
    }

    public String getEvent() {
        return event;
    }
}
