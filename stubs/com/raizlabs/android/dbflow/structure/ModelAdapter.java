/*
 * Stand-in for DBFlow 2's ModelAdapter (com.raizlabs.android.dbflow), which no registry serves.
 * The app's generated-style *_Adapter classes extend it; save/insert/update run on the table's
 * SQLiteDatabase with the adapter's own statements and bindings.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

/**
 * Saves a model through the subclass's bindings: exists() chooses update, which writes
 * bindToContentValues into the row matched by getPrimaryModelWhere, or insert, which binds the
 * model to the compiled insert statement and executes it; both run on the writable database
 * FlowManager gives for the model class.
 */
public abstract class ModelAdapter<ModelClass extends BaseModel> {

    public abstract Class<ModelClass> getModelClass();

    public abstract String getTableName();

    protected abstract String getInsertStatementQuery();

    public abstract void bindToStatement(SQLiteStatement statement, ModelClass model);

    public abstract void bindToContentValues(ContentValues contentValues, ModelClass model);

    public abstract void bindToInsertValues(ContentValues contentValues, ModelClass model);

    public abstract boolean exists(ModelClass model);

    public abstract void loadFromCursor(Cursor cursor, ModelClass model);

    // The caching members are implemented by the app's adapters; this stand-in keeps no model cache.
    public abstract boolean hasCachingId();

    public abstract Object getCachingId(ModelClass model);

    public abstract String getCachingColumnName();

    public abstract Object getCachingIdFromCursorIndex(Cursor cursor, int columnIndex);

    public abstract ConditionQueryBuilder<ModelClass> getPrimaryModelWhere(ModelClass model);

    public abstract ConditionQueryBuilder<ModelClass> createPrimaryModelWhere();

    public abstract String getCreationQuery();

    public abstract ModelClass newInstance();

    public void save(ModelClass model) {
        if (exists(model)) {
            update(model);
        } else {
            insert(model);
        }
    }

    private void insert(ModelClass model) {
        SQLiteStatement statement = getDatabase().compileStatement(getInsertStatementQuery());
        try {
            bindToStatement(statement, model);
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    private void update(ModelClass model) {
        ContentValues contentValues = new ContentValues();
        bindToContentValues(contentValues, model);
        ConditionQueryBuilder<ModelClass> where = getPrimaryModelWhere(model);
        getDatabase().update("`" + getTableName() + "`", contentValues, where.getQuery(), where.getArgs());
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }
}
