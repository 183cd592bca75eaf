/*
 * Wraps an integer HTTP status code as an event object, naming 401 as a constant.
 */
package com.zalvatix.chat.utils.events;

public class HttpEvent {

    public static final int UNAUTHORIZED = 401;
    public final int event;

    public HttpEvent(int event) {
        this.event = event;
    }

}
