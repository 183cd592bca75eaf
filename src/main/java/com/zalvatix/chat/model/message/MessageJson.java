package com.zalvatix.chat.model.message;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * Wrapper {"message": Message}, body and result of posting a message.
 */
public class MessageJson {

    @Expose
    private Message message;

    public MessageJson() {
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
