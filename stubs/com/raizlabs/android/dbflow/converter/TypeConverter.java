/*
 * Stand-in for DBFlow 2's TypeConverter (com.raizlabs.android.dbflow), which no registry serves.
 * Converts a model field value to the value stored in the database and back.
 */
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
