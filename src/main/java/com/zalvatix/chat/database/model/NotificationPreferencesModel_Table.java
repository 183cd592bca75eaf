/*
 * Names the globalpreferences table and its seven columns. NotificationPreferencesModel_Adapter
 * uses these as ContentValues keys, as the caching column and in getTableName.
 */
package com.zalvatix.chat.database.model;

public final class NotificationPreferencesModel_Table {
  public static final String TABLE_NAME = "globalpreferences";

  public static final String ID = "id";

  public static final String CHATEVERYTHING = "chatEverything";

  public static final String CHATMENTION = "chatMention";

  public static final String DIRECTMESSAGEEVERYTHING = "directMessageEverything";

  public static final String DIRECTMESSAGEMENTION = "directMessageMention";

  public static final String CHATLIKE = "chatLike";

  public static final String ORGANIZATIONID = "organizationId";
}
