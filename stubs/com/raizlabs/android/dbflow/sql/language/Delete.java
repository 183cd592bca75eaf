/*
 * Stand-in for DBFlow 2's Delete (com.raizlabs.android.dbflow), which no registry serves.
 * Deletes a table's rows that match the conditions (bind arguments), or all of its rows.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Delete {

    public static <ModelClass extends BaseModel> void table(Class<ModelClass> table, Condition... conditions) {
        ConditionQueryBuilder<ModelClass> where = new ConditionQueryBuilder<>(table, conditions);
        FlowManager.getDatabaseForTable(table).getWritableDatabase()
                .delete("`" + FlowManager.getModelAdapter(table).getTableName() + "`", where.getQuery(), where.getArgs());
    }

    @SafeVarargs
    public static void tables(Class<? extends BaseModel>... tables) {
        for (Class<? extends BaseModel> table : tables) {
            table(table);
        }
    }
}
