/*
 * Stand-in for DBFlow 2's Select (com.raizlabs.android.dbflow), which no registry serves.
 * "SELECT * FROM" a model's table; see From and Where.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Select {

    public <ModelClass extends BaseModel> From<ModelClass> from(Class<ModelClass> table) {
        return new From<>(table);
    }
}
