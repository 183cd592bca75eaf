/*
 * Maps Status objects to and from rows of the SQLite table "status" for the DBFlow ORM, which
 * calls these overrides to create the table, insert and write rows, check whether a row exists,
 * load rows and cache instances. Writing goes through bindToStatement for the prepared INSERT or
 * through the two ContentValues binders, and each of them turns a null message or status into SQL
 * NULL. Reading goes through loadFromCursor, which fills an instance made by newInstance. The id
 * column is the primary key and the only key used for existence checks, row conditions and the
 * cache.
 */
package com.zalvatix.chat.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Status_Adapter extends ModelAdapter<Status> {
    @Override
    public Class<Status> getModelClass() {
        return Status.class;
    }

    @Override
    public String getTableName() {
        return "status";
    }

    @Override
    protected final String getInsertStatementQuery() {
        // Placeholders 1 to 3 are filled by bindToStatement in this order; the upper-case names
        // still reach the lower-case columns of getCreationQuery because SQLite compares
        // identifiers without regard to case.
        return "INSERT INTO `status` (`ID`, `STATUSMESSAGE`, `STATUS`) VALUES (?, ?, ?)";
    }

    @Override
    public void bindToStatement(SQLiteStatement statement, Status status) {
        statement.bindLong(1, status.getId());
        // Android's bindString does not accept null, so an absent text value is bound as SQL NULL
        // instead.
        if (status.getStatusMessage() != null) {
            statement.bindString(2, status.getStatusMessage());
        } else {
            statement.bindNull(2);
        }
        if (status.getStatus() != null) {
            statement.bindString(3, status.getStatus());
        } else {
            statement.bindNull(3);
        }
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Status status) {
        // Keys must name the lower-case columns; the literal "status" has the same value as
        // Status_Table.STATUS.
        contentValues.put(Status_Table.ID, Integer.valueOf(status.getId()));
        if (status.getStatusMessage() != null) {
            contentValues.put(Status_Table.STATUSMESSAGE, status.getStatusMessage());
        } else {
            contentValues.putNull(Status_Table.STATUSMESSAGE);
        }
        if (status.getStatus() != null) {
            contentValues.put("status", status.getStatus());
        } else {
            contentValues.putNull("status");
        }
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Status status) {
        // Writes the same three columns as bindToContentValues, id included.
        contentValues.put(Status_Table.ID, Integer.valueOf(status.getId()));
        if (status.getStatusMessage() != null) {
            contentValues.put(Status_Table.STATUSMESSAGE, status.getStatusMessage());
        } else {
            contentValues.putNull(Status_Table.STATUSMESSAGE);
        }
        if (status.getStatus() != null) {
            contentValues.put("status", status.getStatus());
        } else {
            contentValues.putNull("status");
        }
    }

    @Override
    public boolean exists(Status status) {
        // Runs a SELECT on the status table filtered by this model's id and reports whether any
        // row came back.
        return new Select().from(Status.class).where(getPrimaryModelWhere(status)).hasData();
    }

    @Override
    public void loadFromCursor(Cursor cursor, Status status) {
        String statusValue;
        String statusMessage;
        // getColumnIndex gives -1 when the cursor lacks a column, so a query that selects only
        // some columns leaves the other fields of the instance unchanged.
        int idIndex = cursor.getColumnIndex(Status_Table.ID);
        if (idIndex != -1) {
            status.setId(cursor.getInt(idIndex));
        }
        int statusMessageIndex = cursor.getColumnIndex(Status_Table.STATUSMESSAGE);
        if (statusMessageIndex != -1) {
            // Checked first so that a SQL NULL becomes a Java null rather than being read as text.
            if (cursor.isNull(statusMessageIndex)) {
                statusMessage = null;
            } else {
                statusMessage = cursor.getString(statusMessageIndex);
            }
            status.setStatusMessage(statusMessage);
        }
        int statusIndex = cursor.getColumnIndex("status");
        if (statusIndex != -1) {
            if (cursor.isNull(statusIndex)) {
                statusValue = null;
            } else {
                statusValue = cursor.getString(statusIndex);
            }
            status.setStatus(statusValue);
        }
    }

    @Override
    public boolean hasCachingId() {
        return true;
    }

    @Override
    public Object getCachingId(Status status) {
        // Boxed as Integer to match getCachingIdFromCursorIndex, so a model and the row it came
        // from give equal keys, e.g. id 7 yields Integer 7 both ways.
        return Integer.valueOf(status.getId());
    }

    @Override
    public String getCachingColumnName() {
        return Status_Table.ID;
    }

    @Override
    public Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex) {
        return Integer.valueOf(cursor.getInt(columnIndex));
    }

    @Override
    public ConditionQueryBuilder<Status> getPrimaryModelWhere(Status status) {
        return new ConditionQueryBuilder<>(Status.class, Condition.column(Status_Table.ID).is(Integer.valueOf(status.getId())));
    }

    @Override
    public ConditionQueryBuilder<Status> createPrimaryModelWhere() {
        // The literal "?" makes a reusable id condition whose value is bound later, unlike
        // getPrimaryModelWhere, which embeds the id.
        return new ConditionQueryBuilder<>(Status.class, Condition.column(Status_Table.ID).is("?"));
    }

    @Override
    public String getCreationQuery() {
        // IF NOT EXISTS keeps an existing table untouched when this runs again.
        return "CREATE TABLE IF NOT EXISTS `status`(`id` INTEGER, `statusMessage` TEXT, `status` TEXT, PRIMARY KEY(`id`));";
    }

    @Override
    public final Status newInstance() {
        return new Status();
    }
}
