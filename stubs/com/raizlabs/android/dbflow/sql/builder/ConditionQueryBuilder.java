/*
 * Stand-in for DBFlow 2's ConditionQueryBuilder (com.raizlabs.android.dbflow), which no registry
 * serves. Joins its conditions with AND into a WHERE clause whose values are bind arguments.
 */
package com.raizlabs.android.dbflow.sql.builder;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConditionQueryBuilder<ModelClass extends BaseModel> {

    private final Class<ModelClass> table;

    private final List<Condition> conditions;

    public ConditionQueryBuilder(Class<ModelClass> table, Condition... conditions) {
        this.table = table;
        this.conditions = new ArrayList<>(Arrays.asList(conditions));
    }

    /**
     * Fills, in order, the conditions whose value is the empty parameter "?" (the adapters'
     * createPrimaryModelWhere) with the given values.
     */
    public ConditionQueryBuilder<ModelClass> replaceEmptyParams(Object... values) {
        int i = 0;
        for (Condition condition : conditions) {
            if ("?".equals(condition.value) && i < values.length) {
                condition.value = values[i++];
            }
        }
        return this;
    }

    /**
     * The WHERE clause without the keyword; null when there is no condition. A null value gives
     * "= NULL", which, as in SQL, matches no row.
     */
    public String getQuery() {
        if (conditions.isEmpty()) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        for (Condition condition : conditions) {
            if (query.length() > 0) {
                query.append(" AND ");
            }
            query.append('`').append(condition.columnName).append('`')
                    .append(condition.value == null ? " = NULL" : " = ?");
        }
        return query.toString();
    }

    public String[] getArgs() {
        List<String> args = new ArrayList<>();
        for (Condition condition : conditions) {
            if (condition.value != null) {
                args.add(condition.value.toString());
            }
        }
        return args.toArray(new String[args.size()]);
    }
}
