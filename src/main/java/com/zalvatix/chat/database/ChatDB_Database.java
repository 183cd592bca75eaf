package com.zalvatix.chat.database;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;
import com.zalvatix.chat.database.model.ChannelNotificationPreferencesModel_Adapter;
import com.zalvatix.chat.database.model.NotificationPreferencesModel_Adapter;
import com.zalvatix.chat.database.model.Status_Adapter;
import com.zalvatix.chat.database.model.Subscription_Adapter;

/**
 * Definition of the ChatDB database: its name, version and the adapters of its four tables.
 * Handed to FlowManager.init when the application starts.
 */
public final class ChatDB_Database extends BaseDatabaseDefinition {
  public ChatDB_Database() {
    putModelAdapter(new ChannelNotificationPreferencesModel_Adapter());
    putModelAdapter(new NotificationPreferencesModel_Adapter());
    putModelAdapter(new Status_Adapter());
    putModelAdapter(new Subscription_Adapter());
  }

  @Override
  public final String getDatabaseName() {
    return ChatDB.NAME;
  }

  @Override
  public final int getDatabaseVersion() {
    return ChatDB.VERSION;
  }
}
