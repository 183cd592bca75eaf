/*
 * Holds one page of messages read by Gson; the list can be read and replaced.
 */
package com.zalvatix.chat.model.message;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A page of messages: {"messages": [...]}.
 */
public class Messages {

    /**
     * Empty rather than null when the reply lacks a messages key.
     */
    @Expose
    private ArrayList<Message> messages = new ArrayList<>();

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
}
