/*
 * Stand-in for DBFlow 2's Where (com.raizlabs.android.dbflow), which no registry serves.
 * Runs "SELECT * FROM table WHERE ..." on the table's database with bind arguments and loads rows
 * through the model's adapter.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class Where<ModelClass extends BaseModel> {

    private final Class<ModelClass> table;

    private final ConditionQueryBuilder<ModelClass> conditionQueryBuilder;

    Where(Class<ModelClass> table, ConditionQueryBuilder<ModelClass> conditionQueryBuilder) {
        this.table = table;
        this.conditionQueryBuilder = conditionQueryBuilder;
    }

    /**
     * The first matching row, or null when none matches.
     */
    public ModelClass querySingle() {
        ModelAdapter<ModelClass> adapter = FlowManager.getModelAdapter(table);
        Cursor cursor = query(adapter);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ModelClass model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    public boolean hasData() {
        Cursor cursor = query(FlowManager.getModelAdapter(table));
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private Cursor query(ModelAdapter<ModelClass> adapter) {
        String sql = "SELECT * FROM `" + adapter.getTableName() + "`";
        String where = conditionQueryBuilder.getQuery();
        if (where != null) {
            sql += " WHERE " + where;
        }
        return FlowManager.getDatabaseForTable(table).getWritableDatabase()
                .rawQuery(sql + " LIMIT 1", conditionQueryBuilder.getArgs());
    }
}
