/*
 * Gson wrapper for a response body holding one ChatJson under the chat key. Channel.createFromChat
 * reads it through getChat, which is null when the JSON has no chat key.
 */
package com.zalvatix.chat.model.channel;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class ChatResponse {
    @Expose
    private ChatJson chat;

    public ChatJson getChat() {
        return chat;
    }

    public void setChat(ChatJson chat) {
        this.chat = chat;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ChatResponse create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, ChatResponse.class);
    }
}
