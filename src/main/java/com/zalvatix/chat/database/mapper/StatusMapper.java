/*
 * Copies a StatusJson's id, status and status message into a new Status model and sets no other
 * field.
 */
package com.zalvatix.chat.database.mapper;

import android.support.annotation.NonNull;

import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.model.status.StatusJson;

public class StatusMapper {

    public static Status transform(@NonNull StatusJson statusJson) {
        Status status = new Status();
        status.setId(statusJson.getId());
        status.setStatus(statusJson.getStatus());
        status.setStatusMessage(statusJson.getStatusMessage());
        return status;
    }
}
