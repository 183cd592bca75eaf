/*
 * Maps NotificationPreferencesModel to the globalpreferences SQLite table for DBFlow, with an
 * Integer id as both primary key and cache key. For writes, the seven fields are bound either by
 * position into the statement from getInsertStatementQuery or into ContentValues keyed by the
 * _Table names. For reads, loadFromCursor copies the cursor columns back into a model. Every write
 * checks each field for null and stores SQL NULL, and every read maps NULL back to null.
 */
package com.zalvatix.chat.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class NotificationPreferencesModel_Adapter extends ModelAdapter<NotificationPreferencesModel> {
  public NotificationPreferencesModel_Adapter() {
  }

  @Override
  public final Class<NotificationPreferencesModel> getModelClass() {
    return NotificationPreferencesModel.class;
  }

  @Override
  public final String getTableName() {
    return NotificationPreferencesModel_Table.TABLE_NAME;
  }

  /**
   * Bind positions 1 to 7 in bindToStatement follow this column order, with id first and
   * organizationId last, so the two must change together.
   */
  @Override
  protected final String getInsertStatementQuery() {
    return "INSERT INTO `globalpreferences` (`ID`, `CHATEVERYTHING`, `CHATMENTION`, `DIRECTMESSAGEEVERYTHING`, `DIRECTMESSAGEMENTION`, `CHATLIKE`, `ORGANIZATIONID`) VALUES (?, ?, ?, ?, ?, ?, ?)";
  }

  /**
   * Each Integer is unboxed to long for bindLong only when it is non-null, since unboxing a null
   * throws a NullPointerException; null fields go through bindNull.
   */
  @Override
  public final void bindToStatement(SQLiteStatement statement, NotificationPreferencesModel model) {
    if (model.id != null) {
      // For example, a model built by NotificationPreferencesMapper binds 19 as parameter 1.
      statement.bindLong(1, model.id);
    } else {
      statement.bindNull(1);
    }
    if (model.chatEverything != null) {
      statement.bindLong(2, model.chatEverything);
    } else {
      statement.bindNull(2);
    }
    if (model.chatMention != null) {
      statement.bindLong(3, model.chatMention);
    } else {
      statement.bindNull(3);
    }
    if (model.directMessageEverything != null) {
      statement.bindLong(4, model.directMessageEverything);
    } else {
      statement.bindNull(4);
    }
    if (model.directMessageMention != null) {
      statement.bindLong(5, model.directMessageMention);
    } else {
      statement.bindNull(5);
    }
    if (model.chatLike != null) {
      statement.bindLong(6, model.chatLike);
    } else {
      statement.bindNull(6);
    }
    if (model.organizationId != null) {
      statement.bindLong(7, model.organizationId);
    } else {
      statement.bindNull(7);
    }
  }

  /**
   * Fills ContentValues keyed by the NotificationPreferencesModel_Table constants. putNull keeps a
   * null field's key present, so the column is set to NULL rather than skipped.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, NotificationPreferencesModel model) {
    if (model.id != null) {
      contentValues.put(NotificationPreferencesModel_Table.ID, model.id);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.ID);
    }
    if (model.chatEverything != null) {
      contentValues.put(NotificationPreferencesModel_Table.CHATEVERYTHING, model.chatEverything);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.CHATEVERYTHING);
    }
    if (model.chatMention != null) {
      contentValues.put(NotificationPreferencesModel_Table.CHATMENTION, model.chatMention);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.CHATMENTION);
    }
    if (model.directMessageEverything != null) {
      contentValues.put(NotificationPreferencesModel_Table.DIRECTMESSAGEEVERYTHING, model.directMessageEverything);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.DIRECTMESSAGEEVERYTHING);
    }
    if (model.directMessageMention != null) {
      contentValues.put(NotificationPreferencesModel_Table.DIRECTMESSAGEMENTION, model.directMessageMention);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.DIRECTMESSAGEMENTION);
    }
    if (model.chatLike != null) {
      contentValues.put(NotificationPreferencesModel_Table.CHATLIKE, model.chatLike);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.CHATLIKE);
    }
    // organizationId is written like every other field, so a model from
    // NotificationPreferencesMapper, which leaves it unset, stores NULL here.
    if (model.organizationId != null) {
      contentValues.put(NotificationPreferencesModel_Table.ORGANIZATIONID, model.organizationId);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.ORGANIZATIONID);
    }
  }

  /**
   * Writes exactly the same seven keys and values as bindToContentValues.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, NotificationPreferencesModel model) {
    if (model.id != null) {
      contentValues.put(NotificationPreferencesModel_Table.ID, model.id);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.ID);
    }
    if (model.chatEverything != null) {
      contentValues.put(NotificationPreferencesModel_Table.CHATEVERYTHING, model.chatEverything);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.CHATEVERYTHING);
    }
    if (model.chatMention != null) {
      contentValues.put(NotificationPreferencesModel_Table.CHATMENTION, model.chatMention);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.CHATMENTION);
    }
    if (model.directMessageEverything != null) {
      contentValues.put(NotificationPreferencesModel_Table.DIRECTMESSAGEEVERYTHING, model.directMessageEverything);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.DIRECTMESSAGEEVERYTHING);
    }
    if (model.directMessageMention != null) {
      contentValues.put(NotificationPreferencesModel_Table.DIRECTMESSAGEMENTION, model.directMessageMention);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.DIRECTMESSAGEMENTION);
    }
    if (model.chatLike != null) {
      contentValues.put(NotificationPreferencesModel_Table.CHATLIKE, model.chatLike);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.CHATLIKE);
    }
    if (model.organizationId != null) {
      contentValues.put(NotificationPreferencesModel_Table.ORGANIZATIONID, model.organizationId);
    } else {
      contentValues.putNull(NotificationPreferencesModel_Table.ORGANIZATIONID);
    }
  }

  /**
   * Returns true when a SELECT on globalpreferences, filtered by this model's id, returns at least
   * one row; for a mapped model, that is a row whose id is 19.
   */
  @Override
  public final boolean exists(NotificationPreferencesModel model) {
    return new Select().from(NotificationPreferencesModel.class).where(getPrimaryModelWhere(model)).hasData();
  }

  /**
   * Reads each column by its literal name. getColumnIndex gives -1 when the cursor lacks a column,
   * and that field is then left as it was. A SQL NULL becomes null; otherwise getInt supplies the
   * value.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, NotificationPreferencesModel model) {
      int index_id = cursor.getColumnIndex("id");
      if(index_id != -1) {
        if(cursor.isNull(index_id)) {
          model.id = null;
        } else {
          // These column names are written as literals rather than taken from
          // NotificationPreferencesModel_Table, so they must be kept in step with getCreationQuery
          // by hand.
          model.id = cursor.getInt(index_id);
        }
      }
      int index_chatEverything = cursor.getColumnIndex("chatEverything");
      if(index_chatEverything != -1) {
        if(cursor.isNull(index_chatEverything)) {
          model.chatEverything = null;
        } else {
          model.chatEverything = cursor.getInt(index_chatEverything);
        }
      }
      int index_chatMention = cursor.getColumnIndex("chatMention");
      if(index_chatMention != -1) {
        if(cursor.isNull(index_chatMention)) {
          model.chatMention = null;
        } else {
          model.chatMention = cursor.getInt(index_chatMention);
        }
      }
      int index_directMessageEverything = cursor.getColumnIndex("directMessageEverything");
      if(index_directMessageEverything != -1) {
        if(cursor.isNull(index_directMessageEverything)) {
          model.directMessageEverything = null;
        } else {
          model.directMessageEverything = cursor.getInt(index_directMessageEverything);
        }
      }
      int index_directMessageMention = cursor.getColumnIndex("directMessageMention");
      if(index_directMessageMention != -1) {
        if(cursor.isNull(index_directMessageMention)) {
          model.directMessageMention = null;
        } else {
          model.directMessageMention = cursor.getInt(index_directMessageMention);
        }
      }
      int index_chatLike = cursor.getColumnIndex("chatLike");
      if(index_chatLike != -1) {
        if(cursor.isNull(index_chatLike)) {
          model.chatLike = null;
        } else {
          model.chatLike = cursor.getInt(index_chatLike);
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
   * Turns on DBFlow's model cache for this table, with id as the key.
   */
  @Override
  public final boolean hasCachingId() {
    return true;
  }

  @Override
  public final Object getCachingId(NotificationPreferencesModel model) {
    return model.id;
  }

  @Override
  public final String getCachingColumnName() {
    return NotificationPreferencesModel_Table.ID;
  }

  /**
   * Reads the cache key with getInt so that, once boxed, it equals the Integer that getCachingId
   * returns for the same row.
   */
  @Override
  public final Object getCachingIdFromCursorIndex(Cursor cursor, int index) {
    return cursor.getInt(index);
  }

  /**
   * Builds the condition id = model.id, which exists uses to look up this model's row.
   */
  @Override
  public final ConditionQueryBuilder<NotificationPreferencesModel> getPrimaryModelWhere(NotificationPreferencesModel model) {
    return new ConditionQueryBuilder<NotificationPreferencesModel>(NotificationPreferencesModel.class,
    Condition.column("id").is(model.id));
  }

  /**
   * Builds the same id condition with the literal "?" where getPrimaryModelWhere puts the model's
   * id.
   */
  @Override
  public final ConditionQueryBuilder<NotificationPreferencesModel> createPrimaryModelWhere() {
    return new ConditionQueryBuilder<NotificationPreferencesModel>(NotificationPreferencesModel.class,
    Condition.column("id").is("?"));
  }

  /**
   * Declares every column INTEGER, with id as the primary key. IF NOT EXISTS leaves an existing
   * table untouched, so a column added here does not appear in an already created table through
   * this query.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `globalpreferences`(`id` INTEGER(0), `chatEverything` INTEGER(0), `chatMention` INTEGER(0), `directMessageEverything` INTEGER(0), `directMessageMention` INTEGER(0), `chatLike` INTEGER(0), `organizationId` INTEGER(0), PRIMARY KEY(`id`));";
  }

  /**
   * Returns a new model with every field null.
   */
  @Override
  public final NotificationPreferencesModel newInstance() {
    return new NotificationPreferencesModel();
  }
}
