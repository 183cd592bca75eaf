package com.zalvatix.chat.ui.adapters.channel;

/**
 * One row of the channel list: the object it shows and its view type (0 message, 1 divider,
 * 2 channel header).
 */
public class ChannelAdapterItem<T> {

    private T object;
    private int viewType;

    public ChannelAdapterItem(T object, int viewType) {
        this.object = object;
        this.viewType = viewType;
    }

    public T getObject() {
        return object;
    }

    public int getViewType() {
        return viewType;
    }
}
