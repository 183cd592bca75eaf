/*
 * Stand-in for DBFlow 2's SaveModelTransaction (com.raizlabs.android.dbflow), which no registry
 * serves. Saves each model of its ProcessModelInfo (BaseModel.save).
 */
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.runtime.transaction.BaseTransaction;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class SaveModelTransaction<ModelClass extends BaseModel> extends BaseTransaction {

    private final ProcessModelInfo<ModelClass> processModelInfo;

    public SaveModelTransaction(ProcessModelInfo<ModelClass> processModelInfo) {
        this.processModelInfo = processModelInfo;
    }

    @Override
    public void onExecute() {
        for (ModelClass model : processModelInfo.models) {
            model.save();
        }
    }
}
