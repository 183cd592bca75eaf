/*
 * Stand-in for DBFlow 2's BaseModel (com.raizlabs.android.dbflow), which no registry serves.
 * save() writes the row through the model's registered *_Adapter: update when it exists, else insert.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public abstract class BaseModel {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void save() {
        ModelAdapter adapter = FlowManager.getModelAdapter(getClass());
        adapter.save(this);
    }
}
