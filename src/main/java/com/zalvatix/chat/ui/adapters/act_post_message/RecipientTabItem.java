package com.zalvatix.chat.ui.adapters.act_post_message;

/**
 * One row of a recipient tab: the wrapped object and its view type (0 chat Channel, 1 person
 * AccountJson, 2 group Channel).
 */
public class RecipientTabItem<T> {

    private T object;
    private int viewType;

    public RecipientTabItem(T object, int viewType) {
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
