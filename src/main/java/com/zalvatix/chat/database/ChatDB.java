/*
 * Holds the database name "chat" and its schema version, 3, as constants.
 */
package com.zalvatix.chat.database;

public class ChatDB {
    public static final String NAME = "chat";
    public static final int VERSION = 3;
}
