package com.zalvatix.chat.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the status table: an account's availability and status message, keyed by the account id.
 */
public class Status extends BaseModel {

    private static final String AVAILABLE = "available";

    private int id;

    private String statusMessage;

    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True for the "available" status; any other value ("away") is not available.
     */
    public boolean isAvailable(String status) {
        return AVAILABLE.equals(status);
    }
}
