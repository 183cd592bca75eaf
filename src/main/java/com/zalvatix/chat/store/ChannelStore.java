package com.zalvatix.chat.store;

import com.zalvatix.chat.model.channel.Channels;

/**
 * The app-wide channel lists of the drawer (chats, direct messages and the divided list in the
 * drawer's order). Filled by whoever loads the drawer; empty lists until then.
 */
public class ChannelStore {

    private Channels channels = new Channels();

    public Channels getChannels() {
        return channels;
    }

    public void setChannels(Channels channels) {
        this.channels = channels;
    }
}
