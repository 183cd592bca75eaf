/*
 * Holds the column-name constants and the table name for channelpreferences, which the adapter
 * uses as ContentValues keys, as the caching column and in getTableName.
 */
package com.zalvatix.chat.database.model;

public final class ChannelNotificationPreferencesModel_Table {
  public static final String TABLE_NAME = "channelpreferences";

  public static final String ID = "id";

  public static final String TYPE = "type";

  public static final String CHANNELEVERYTHING = "channelEverything";

  public static final String CHANNELMENTION = "channelMention";

  public static final String CHANNELMUTE = "channelMute";

  public static final String ORGANIZATIONID = "organizationId";
}
