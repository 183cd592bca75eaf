/*
 * Holds the status table's name and its column names, as used by Status_Adapter.
 */
package com.zalvatix.chat.database.model;

public final class Status_Table {
    public static final String ID = "id";
    public static final String STATUS = "status";
    public static final String STATUSMESSAGE = "statusMessage";
    public static final String TABLE_NAME = "status";
}
