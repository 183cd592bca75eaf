/*
 * Maps ChannelNotificationPreferencesModel to the channelpreferences SQLite table for DBFlow.
 * bindToStatement fills the positional insert statement from getInsertStatementQuery, while
 * bindToContentValues and bindToInsertValues fill ContentValues keyed by the _Table column names.
 * loadFromCursor reads the columns back into a model. The String id serves as the primary key, in
 * exists and both where builders, and as the model-cache key. Null fields become SQL NULL, and
 * channelMute passes through DBFlow's Boolean type converter in both directions.
 */
package com.zalvatix.chat.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class ChannelNotificationPreferencesModel_Adapter extends ModelAdapter<ChannelNotificationPreferencesModel> {
  public ChannelNotificationPreferencesModel_Adapter() {
  }

  @Override
  public final Class<ChannelNotificationPreferencesModel> getModelClass() {
    return ChannelNotificationPreferencesModel.class;
  }

  @Override
  public final String getTableName() {
    return ChannelNotificationPreferencesModel_Table.TABLE_NAME;
  }

  /**
   * The column order here fixes bind positions 1 to 6 in bindToStatement. Changing one without the
   * other writes values into the wrong columns.
   */
  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `channelpreferences` (`ID`, `TYPE`, `CHANNELEVERYTHING`, `CHANNELMENTION`, `CHANNELMUTE`, `ORGANIZATIONID`) VALUES (?, ?, ?, ?, ?, ?)";
  }

  /**
   * Each field is bound only when it is non-null, because bindString rejects null and unboxing a
   * null Integer for bindLong throws. Null fields go through bindNull instead.
   */
  @Override
  public final void bindToStatement(SQLiteStatement statement, ChannelNotificationPreferencesModel model) {
    if (model.id != null) {
      statement.bindString(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if (model.type != null) {
      statement.bindString(2, model.type);
    } else {
      statement.bindNull(2);
    }
    if (model.channelEverything != null) {
      statement.bindLong(3, model.channelEverything);
    } else {
      statement.bindNull(3);
    }
    if (model.channelMention != null) {
      statement.bindLong(4, model.channelMention);
    } else {
      statement.bindNull(4);
    }
    // channelMute is stored through DBFlow's Boolean converter, which turns true into 1 and false
    // into 0; a null channelMute yields null and is bound as NULL.
    Object modelchannelMute = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.channelMute);
    if (modelchannelMute != null) {
      // The converter result is cast straight to int, so it must be an Integer; any other type
      // would throw ClassCastException here.
      statement.bindLong(5, (int)modelchannelMute);
    } else {
      statement.bindNull(5);
    }
    if (model.organizationId != null) {
      statement.bindLong(6, model.organizationId);
    } else {
      statement.bindNull(6);
    }
  }

  /**
   * Fills ContentValues keyed by the ChannelNotificationPreferencesModel_Table constants. putNull
   * keeps a null field's key present, so that column is set to NULL rather than left out of the
   * values.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, ChannelNotificationPreferencesModel model) {
    if (model.id != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.ID, model.id);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.ID);
    }
    if (model.type != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.TYPE, model.type);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.TYPE);
    }
    if (model.channelEverything != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.CHANNELEVERYTHING, model.channelEverything);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.CHANNELEVERYTHING);
    }
    if (model.channelMention != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.CHANNELMENTION, model.channelMention);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.CHANNELMENTION);
    }
    // This is the same conversion as in bindToStatement, so both write paths store channelMute as
    // the same integer.
    Object modelchannelMute = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.channelMute);
    if (modelchannelMute != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.CHANNELMUTE, (int)modelchannelMute);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.CHANNELMUTE);
    }
    if (model.organizationId != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.ORGANIZATIONID, model.organizationId);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.ORGANIZATIONID);
    }
  }

  /**
   * Writes exactly the same six keys and values as bindToContentValues.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, ChannelNotificationPreferencesModel model) {
    if (model.id != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.ID, model.id);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.ID);
    }
    if (model.type != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.TYPE, model.type);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.TYPE);
    }
    if (model.channelEverything != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.CHANNELEVERYTHING, model.channelEverything);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.CHANNELEVERYTHING);
    }
    if (model.channelMention != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.CHANNELMENTION, model.channelMention);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.CHANNELMENTION);
    }
    Object modelchannelMute = FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.channelMute);
    if (modelchannelMute != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.CHANNELMUTE, (int)modelchannelMute);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.CHANNELMUTE);
    }
    if (model.organizationId != null) {
      contentValues.put(ChannelNotificationPreferencesModel_Table.ORGANIZATIONID, model.organizationId);
    } else {
      contentValues.putNull(ChannelNotificationPreferencesModel_Table.ORGANIZATIONID);
    }
  }

  /**
   * Returns true when a SELECT on channelpreferences, filtered by this model's id, returns at
   * least one row.
   */
  @Override
  public final boolean exists(ChannelNotificationPreferencesModel model) {
    return new Select().from(ChannelNotificationPreferencesModel.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Copies each column the cursor contains into the model. getColumnIndex returns -1 for a column
   * the query did not select, and that field then keeps its current value. A SQL NULL sets the
   * field to null.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, ChannelNotificationPreferencesModel model) {
      int index_id = cursor.getColumnIndex("id");
      if(index_id != -1) {
        if(cursor.isNull(index_id)) {
          model.id = null;
        } else {
          model.id = cursor.getString(index_id);
        }
      }
      int index_type = cursor.getColumnIndex("type");
      if(index_type != -1) {
        if(cursor.isNull(index_type)) {
          model.type = null;
        } else {
          model.type = cursor.getString(index_type);
        }
      }
      int index_channelEverything = cursor.getColumnIndex("channelEverything");
      if(index_channelEverything != -1) {
        if(cursor.isNull(index_channelEverything)) {
          model.channelEverything = null;
        } else {
          model.channelEverything = cursor.getInt(index_channelEverything);
        }
      }
      int index_channelMention = cursor.getColumnIndex("channelMention");
      if(index_channelMention != -1) {
        if(cursor.isNull(index_channelMention)) {
          model.channelMention = null;
        } else {
          model.channelMention = cursor.getInt(index_channelMention);
        }
      }
      int index_channelMute = cursor.getColumnIndex("channelMute");
      if(index_channelMute != -1) {
        if(cursor.isNull(index_channelMute)) {
          model.channelMute = null;
        } else {
          // The stored integer is turned back into a Boolean by the same converter used for
          // writing, so a stored 1 reads back as true.
          model.channelMute = (Boolean) (FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_channelMute)));
        }
      }
      int index_organizationId = cursor.getColumnIndex("organizationId");
      if(index_organizationId != -1) {
        if(cursor.isNull(index_organizationId)) {
          model.organizationId = null;
        } else {
          model.organizationId = cursor.getInt(index_organizationId);
        }
      }
  }

  /**
   * Enables DBFlow's model cache for this table, keyed by id.
   */
  @Override
  public final boolean hasCachingId() {
    return true;
  }

  @Override
  public final Object getCachingId(ChannelNotificationPreferencesModel model) {
    return model.id;
  }

  @Override
  public final String getCachingColumnName() {
    return ChannelNotificationPreferencesModel_Table.ID;
  }

  /**
   * Reads the cache key as a String so it equals what getCachingId returns for the same row; a key
   * of another type would never match.
   */
  @Override
  public final Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
    return cursor.getString(index);
  }

  /**
   * Builds the condition id = model.id, which exists uses to find this model's row.
   */
  @Override
  public final ConditionQueryBuilder<ChannelNotificationPreferencesModel> getPrimaryModelWhere(ChannelNotificationPreferencesModel model) {
    return new ConditionQueryBuilder<ChannelNotificationPreferencesModel>(ChannelNotificationPreferencesModel.class,
    Condition.column("id").is(model.id));
  }

  /**
   * Builds the same id condition but with the literal "?" where getPrimaryModelWhere puts the
   * model's id.
   */
  @Override
  public final ConditionQueryBuilder<ChannelNotificationPreferencesModel> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<ChannelNotificationPreferencesModel>(ChannelNotificationPreferencesModel.class,
    Condition.column("id").is("?"));
  }

  /**
   * Because of IF NOT EXISTS this does nothing when the table is already there, so a column
   * changed here does not reach an existing table through this query alone.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `channelpreferences`(`id` TEXT(0), `type` TEXT(0), `channelEverything` INTEGER(0), `channelMention` INTEGER(0), `channelMute` INTEGER(0), `organizationId` INTEGER(0), PRIMARY KEY(`id`));";
  }

  /**
   * Returns a new model with every field null.
   */
  @Override
  public final ChannelNotificationPreferencesModel newInstance() {
    return new ChannelNotificationPreferencesModel();
  }
}
