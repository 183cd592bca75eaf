/*
 * Stand-in for DBFlow 2's Condition (com.raizlabs.android.dbflow), which no registry serves.
 * One "column = value" condition; ConditionQueryBuilder turns it into SQL with a bind argument.
 */
package com.raizlabs.android.dbflow.sql.builder;

public class Condition {

    final String columnName;

    Object value;

    private Condition(String columnName) {
        this.columnName = columnName;
    }

    public static Condition column(String columnName) {
        return new Condition(columnName);
    }

    public Condition is(Object value) {
        this.value = value;
        return this;
    }

    public Condition eq(Object value) {
        return is(value);
    }
}
