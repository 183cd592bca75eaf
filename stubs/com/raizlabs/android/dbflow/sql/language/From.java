/*
 * Stand-in for DBFlow 2's From (com.raizlabs.android.dbflow), which no registry serves.
 * The table part of a select; where/byIds narrow it, querySingle reads the first row.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class From<ModelClass extends BaseModel> {

    private final Class<ModelClass> table;

    From(Class<ModelClass> table) {
        this.table = table;
    }

    public Where<ModelClass> where(Condition... conditions) {
        return new Where<>(table, new ConditionQueryBuilder<>(table, conditions));
    }

    public Where<ModelClass> where(ConditionQueryBuilder<ModelClass> conditionQueryBuilder) {
        return new Where<>(table, conditionQueryBuilder);
    }

    /**
     * Selects the rows whose primary key has the given values.
     */
    public Where<ModelClass> byIds(Object... ids) {
        return where(FlowManager.getModelAdapter(table).createPrimaryModelWhere().replaceEmptyParams(ids));
    }

    public ModelClass querySingle() {
        return where().querySingle();
    }
}
