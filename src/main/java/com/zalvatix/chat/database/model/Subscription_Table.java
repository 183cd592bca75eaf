/*
 * Holds the subscriptions table name and its seven column names, which the adapter's content-value
 * keys and cursor lookups must match.
 */
package com.zalvatix.chat.database.model;

public final class Subscription_Table {
    public static final String ACCOUNTID = "accountId";
    public static final String CHANNELID = "channelId";
    public static final String CHANNELTYPE = "channelType";
    public static final String ID = "id";
    public static final String ORGANIZATIONID = "organizationId";
    public static final String POSITION = "position";
    public static final String TABLE_NAME = "subscriptions";
    public static final String VISIBLE = "visible";
}
