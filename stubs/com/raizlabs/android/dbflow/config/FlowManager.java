/*
 * Stand-in for DBFlow 2's FlowManager (com.raizlabs.android.dbflow), which no registry serves.
 * init(Context, definitions...) opens each database definition and maps its model classes to their
 * adapters; the Boolean type converter is built in.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {

    private static final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    private static final Map<Class<?>, BaseDatabaseDefinition> databaseForTable = new HashMap<>();

    static {
        typeConverters.put(Boolean.class, new BooleanConverter());
    }

    /**
     * Called once when the application starts. A repeated call (a new application instance) closes
     * the databases opened before and opens the given ones.
     */
    public static synchronized void init(Context context, BaseDatabaseDefinition... databases) {
        for (BaseDatabaseDefinition database : databaseForTable.values()) {
            database.close();
        }
        databaseForTable.clear();
        for (BaseDatabaseDefinition database : databases) {
            database.open(context.getApplicationContext());
            for (Class<?> table : database.modelAdapters.keySet()) {
                databaseForTable.put(table, database);
            }
        }
    }

    public static TypeConverter getTypeConverterForClass(Class<?> objectClass) {
        return typeConverters.get(objectClass);
    }

    public static synchronized BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        BaseDatabaseDefinition database = databaseForTable.get(table);
        if (database == null) {
            throw new IllegalStateException("No database holds " + table.getName() + "; call FlowManager.init first");
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <ModelClass extends BaseModel> ModelAdapter<ModelClass> getModelAdapter(Class<ModelClass> table) {
        return (ModelAdapter<ModelClass>) getDatabaseForTable(table).modelAdapters.get(table);
    }
}
