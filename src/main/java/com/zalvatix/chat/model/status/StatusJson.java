package com.zalvatix.chat.model.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One account's status in a "status" socket envelope: {"id", "status", "status_message"}.
 */
public class StatusJson {

    //    ===== FIELDS =====

    @Expose
    private int id;

    @Expose
    private String status;

    @Expose
    @SerializedName("status_message")
    private String statusMessage;

    //    ===== GETTER/SETTER =====

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
