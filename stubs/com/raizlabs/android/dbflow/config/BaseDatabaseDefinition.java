/*
 * Stand-in for DBFlow 2's BaseDatabaseDefinition (com.raizlabs.android.dbflow), which no registry
 * serves. A database's definition (the app's hand-written ChatDB_Database) registers its model
 * adapters; the SQLiteOpenHelper here creates every table from the adapters' creation queries.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseDatabaseDefinition {

    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    private SQLiteOpenHelper helper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected final <ModelClass extends BaseModel> void putModelAdapter(ModelAdapter<ModelClass> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    void open(Context context) {
        helper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The creation queries are IF NOT EXISTS: tables new in this version are added.
                createTables(db);
            }
        };
    }

    void close() {
        helper.close();
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }
}
