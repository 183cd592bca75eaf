/*
 * An event that asks for an upload action, coded as CANCEL or RETRY.
 */
package com.zalvatix.chat.model.event_bus;

public class MsgUploadServiceEvent {

    public final int action;

    public static final int CANCEL = 0;
    public static final int RETRY = 1;

    public MsgUploadServiceEvent(int action) {
        // The constructor does not check the value, so any int other than 0 or 1 passes through
        // unchanged.
        this.action = action;
    }
}
