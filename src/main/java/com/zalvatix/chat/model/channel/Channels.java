/*
 * Groups channels into four lists: all channels, a divided list, chats and direct messages. The
 * whole set round-trips through Gson JSON. Each list starts empty and can be replaced by its
 * setter. The getters hand out the stored lists themselves, so changes a caller makes show up in
 * this object and in what serialize writes. Nothing here keeps the four lists consistent with each
 * other.
 */
package com.zalvatix.chat.model.channel;

import com.google.gson.Gson;

import java.util.ArrayList;

public class Channels {
    private ArrayList<Channel> channels = new ArrayList<>();
    private ArrayList<Channel> dividedChannels = new ArrayList<>();
    private ArrayList<Channel> chats = new ArrayList<>();
    private ArrayList<Channel> directMessages = new ArrayList<>();

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public ArrayList<Channel> getDividedChannels() {
        return dividedChannels;
    }

    public void setDividedChannels(ArrayList<Channel> dividedChannels) {
        this.dividedChannels = dividedChannels;
    }

    public ArrayList<Channel> getChats() {
        return chats;
    }

    public void setChats(ArrayList<Channel> chats) {
        this.chats = chats;
    }

    public ArrayList<Channel> getDirectMessages() {
        return directMessages;
    }

    public void setDirectMessages(ArrayList<Channel> directMessages) {
        this.directMessages = directMessages;
    }

    /**
     * Each Channel inside goes through the same plain Gson mapping, so its isChat and position
     * values are restored too.
     */
    public static Channels create(String serializedData) {
        Gson gson = new Gson();
        return gson.fromJson(serializedData, Channels.class);
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
