/*
 * Maps Subscription objects to and from rows of the SQLite table "subscriptions" for the DBFlow
 * ORM. All seven fields are nullable objects, and every binder and the loader test each one, so a
 * Java null is stored and read back as SQL NULL. The Boolean visible field has no native SQLite
 * type, so it passes through the Boolean type converter registered with FlowManager on the way in
 * and out and is stored as an integer. The id column is the primary key and serves as the key for
 * existence checks, row conditions and the instance cache.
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

public final class Subscription_Adapter extends ModelAdapter<Subscription> {
    @Override
    public Class<Subscription> getModelClass() {
        return Subscription.class;
    }

    @Override
    public String getTableName() {
        return "subscriptions";
    }

    @Override
    protected final String getInsertStatementQuery() {
        // Seven placeholders, bound by bindToStatement in this order: id, organization, account,
        // channel id, channel type, visible, position; SQLite matches the upper-case names to the
        // lower-case columns regardless of case.
        return "INSERT INTO `subscriptions` (`ID`, `ORGANIZATIONID`, `ACCOUNTID`, `CHANNELID`, `CHANNELTYPE`, `VISIBLE`, `POSITION`) VALUES (?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public void bindToStatement(SQLiteStatement statement, Subscription subscription) {
        // Each Integer field is unboxed only after its null check, because unboxing a null would
        // throw; a null is bound as SQL NULL instead.
        if (subscription.id != null) {
            statement.bindLong(1, subscription.id.intValue());
        } else {
            statement.bindNull(1);
        }
        if (subscription.organizationId != null) {
            statement.bindLong(2, subscription.organizationId.intValue());
        } else {
            statement.bindNull(2);
        }
        if (subscription.accountId != null) {
            statement.bindLong(3, subscription.accountId.intValue());
        } else {
            statement.bindNull(3);
        }
        if (subscription.channelId != null) {
            statement.bindString(4, subscription.channelId);
        } else {
            statement.bindNull(4);
        }
        if (subscription.channelType != null) {
            statement.bindString(5, subscription.channelType);
        } else {
            statement.bindNull(5);
        }
        // The registered Boolean converter gives the Integer to store; with DBFlow's default
        // converter true becomes 1 and false becomes 0, and a null result is bound as NULL.
        Integer visibleValue = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(subscription.visible);
        if (visibleValue != null) {
            statement.bindLong(6, visibleValue.intValue());
        } else {
            statement.bindNull(6);
        }
        if (subscription.position != null) {
            statement.bindLong(7, subscription.position.intValue());
        } else {
            statement.bindNull(7);
        }
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Subscription subscription) {
        if (subscription.id != null) {
            // Boxed values go in as they are; the string keys used below equal the matching
            // Subscription_Table constants and must name the lower-case columns.
            contentValues.put(Subscription_Table.ID, subscription.id);
        } else {
            contentValues.putNull(Subscription_Table.ID);
        }
        if (subscription.organizationId != null) {
            contentValues.put(Subscription_Table.ORGANIZATIONID, subscription.organizationId);
        } else {
            contentValues.putNull(Subscription_Table.ORGANIZATIONID);
        }
        if (subscription.accountId != null) {
            contentValues.put("accountId", subscription.accountId);
        } else {
            contentValues.putNull("accountId");
        }
        if (subscription.channelId != null) {
            contentValues.put("channelId", subscription.channelId);
        } else {
            contentValues.putNull("channelId");
        }
        if (subscription.channelType != null) {
            contentValues.put("channelType", subscription.channelType);
        } else {
            contentValues.putNull("channelType");
        }
        // Same conversion as in bindToStatement, so both write paths store visible the same way.
        Integer visibleValue = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(subscription.visible);
        if (visibleValue != null) {
            contentValues.put(Subscription_Table.VISIBLE, visibleValue);
        } else {
            contentValues.putNull(Subscription_Table.VISIBLE);
        }
        if (subscription.position != null) {
            contentValues.put(Subscription_Table.POSITION, subscription.position);
        } else {
            contentValues.putNull(Subscription_Table.POSITION);
        }
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Subscription subscription) {
        // Fills the same seven columns as bindToContentValues, including id even when it is null.
        if (subscription.id != null) {
            contentValues.put(Subscription_Table.ID, subscription.id);
        } else {
            contentValues.putNull(Subscription_Table.ID);
        }
        if (subscription.organizationId != null) {
            contentValues.put(Subscription_Table.ORGANIZATIONID, subscription.organizationId);
        } else {
            contentValues.putNull(Subscription_Table.ORGANIZATIONID);
        }
        if (subscription.accountId != null) {
            contentValues.put("accountId", subscription.accountId);
        } else {
            contentValues.putNull("accountId");
        }
        if (subscription.channelId != null) {
            contentValues.put("channelId", subscription.channelId);
        } else {
            contentValues.putNull("channelId");
        }
        if (subscription.channelType != null) {
            contentValues.put("channelType", subscription.channelType);
        } else {
            contentValues.putNull("channelType");
        }
        Integer visibleValue = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(subscription.visible);
        if (visibleValue != null) {
            contentValues.put(Subscription_Table.VISIBLE, visibleValue);
        } else {
            contentValues.putNull(Subscription_Table.VISIBLE);
        }
        if (subscription.position != null) {
            contentValues.put(Subscription_Table.POSITION, subscription.position);
        } else {
            contentValues.putNull(Subscription_Table.POSITION);
        }
    }

    @Override
    public boolean exists(Subscription subscription) {
        // Selects from subscriptions where id equals this model's id and reports whether any row
        // came back.
        return new Select().from(Subscription.class).where(getPrimaryModelWhere(subscription)).hasData();
    }

    @Override
    public void loadFromCursor(Cursor cursor, Subscription subscription) {
        Boolean visible;
        String channelType;
        String channelId;
        Integer accountId;
        Integer organizationId;
        Integer id;
        Integer position;
        // A column absent from the cursor gives -1 and is skipped, leaving that field as it was,
        // so a partial projection loads only what it selects.
        int idIndex = cursor.getColumnIndex(Subscription_Table.ID);
        if (idIndex != -1) {
            // isNull is checked before getInt because reading a SQL NULL as an int cannot give a
            // Java null.
            if (cursor.isNull(idIndex)) {
                id = null;
            } else {
                id = Integer.valueOf(cursor.getInt(idIndex));
            }
            subscription.id = id;
        }
        int organizationIdIndex = cursor.getColumnIndex(Subscription_Table.ORGANIZATIONID);
        if (organizationIdIndex != -1) {
            if (cursor.isNull(organizationIdIndex)) {
                organizationId = null;
            } else {
                organizationId = Integer.valueOf(cursor.getInt(organizationIdIndex));
            }
            subscription.organizationId = organizationId;
        }
        int accountIdIndex = cursor.getColumnIndex("accountId");
        if (accountIdIndex != -1) {
            if (cursor.isNull(accountIdIndex)) {
                accountId = null;
            } else {
                accountId = Integer.valueOf(cursor.getInt(accountIdIndex));
            }
            subscription.accountId = accountId;
        }
        int channelIdIndex = cursor.getColumnIndex("channelId");
        if (channelIdIndex != -1) {
            if (cursor.isNull(channelIdIndex)) {
                channelId = null;
            } else {
                channelId = cursor.getString(channelIdIndex);
            }
            subscription.channelId = channelId;
        }
        int channelTypeIndex = cursor.getColumnIndex("channelType");
        if (channelTypeIndex != -1) {
            if (cursor.isNull(channelTypeIndex)) {
                channelType = null;
            } else {
                channelType = cursor.getString(channelTypeIndex);
            }
            subscription.channelType = channelType;
        }
        int visibleIndex = cursor.getColumnIndex(Subscription_Table.VISIBLE);
        if (visibleIndex != -1) {
            if (cursor.isNull(visibleIndex)) {
                visible = null;
            } else {
                // The stored integer is boxed and run back through the Boolean converter, the
                // inverse of the write path, so a value written as true reads back as true.
                visible = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(Integer.valueOf(cursor.getInt(visibleIndex)));
            }
            subscription.visible = visible;
        }
        int positionIndex = cursor.getColumnIndex(Subscription_Table.POSITION);
        if (positionIndex != -1) {
            if (cursor.isNull(positionIndex)) {
                position = null;
            } else {
                position = Integer.valueOf(cursor.getInt(positionIndex));
            }
            subscription.position = position;
        }
    }

    @Override
    public boolean hasCachingId() {
        return true;
    }

    @Override
    public Object getCachingId(Subscription subscription) {
        // Returns the boxed id unchanged, null included; because getCachingIdFromCursorIndex also
        // returns an Integer, a model and its row give equal keys, e.g. id 42 yields Integer 42
        // both ways.
        return subscription.id;
    }

    @Override
    public String getCachingColumnName() {
        return Subscription_Table.ID;
    }

    @Override
    public Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
        // The column read here is the one named by getCachingColumnName, boxed to match
        // getCachingId.
        return Integer.valueOf(cursor.getInt(columnIndex));
    }

    @Override
    public ConditionQueryBuilder<Subscription> getPrimaryModelWhere(Subscription subscription) {
        // Puts the model's current id into an equality condition on the id column; exists relies
        // on it.
        return new ConditionQueryBuilder<>(Subscription.class, Condition.column(Subscription_Table.ID).is(subscription.id));
    }

    @Override
    public ConditionQueryBuilder<Subscription> createPrimaryModelWhere() {
        // The literal "?" lets the condition be built once and bound with an id later.
        return new ConditionQueryBuilder<>(Subscription.class, Condition.column(Subscription_Table.ID).is("?"));
    }

    @Override
    public String getCreationQuery() {
        // SQLite accepts the "(0)" after each type name and ignores it when it assigns column
        // affinity; IF NOT EXISTS keeps an existing table untouched.
        return "CREATE TABLE IF NOT EXISTS `subscriptions`(`id` INTEGER(0), `organizationId` INTEGER(0), `accountId` INTEGER(0), `channelId` TEXT(0), `channelType` TEXT(0), `visible` INTEGER(0), `position` INTEGER(0), PRIMARY KEY(`id`));";
    }

    @Override
    public final Subscription newInstance() {
        // Supplies the empty instance that loadFromCursor then fills.
        return new Subscription();
    }
}
