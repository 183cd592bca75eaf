/*
 * Holds a list of chat channels and a divided list of them, serialized to and from JSON with Gson.
 * Both lists start empty, and the getters return the stored lists themselves, so changes by
 * callers alter what serialize writes.
 */
package com.zalvatix.chat.model.channel;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Chats {
    private ArrayList<Channel> chats = new ArrayList<>();
    private ArrayList<Channel> dividedChats = new ArrayList<>();

    public ArrayList<Channel> getChats() {
        return chats;
    }

    public ArrayList<Channel> getDividedChats() {
        return dividedChats;
    }

    public void setChats(ArrayList<Channel> chats) {
        this.chats = chats;
    }

    public void setDividedChats(ArrayList<Channel> dividedChats) {
        this.dividedChats = dividedChats;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Chats create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, Chats.class);
    }
}
