/*
 * Wraps one ChatJson under the JSON key "chat" and converts the wrapper to and from JSON text,
 * building a new Gson for each call. create returns whatever Gson parses from the given string.
 */
package com.zalvatix.chat.model.channel;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

@SuppressWarnings("unused")
public class Chat {

    @Expose
    private ChatJson chat;

    /**
     * 
     * @return
     *     The chat
     */
    public ChatJson getChat() {
        return chat;
    }

    /**
     * 
     * @param chat
     *     The chat
     */
    public void setChat(ChatJson chat) {
        this.chat = chat;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Chat create(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Chat.class);
    }

}
