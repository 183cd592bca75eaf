/*
 * Stand-in for DBFlow 2's ProcessModelInfo (com.raizlabs.android.dbflow), which no registry serves.
 * The models a process-model transaction works on.
 */
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessModelInfo<ModelClass extends BaseModel> {

    final List<ModelClass> models = new ArrayList<>();

    @SafeVarargs
    public static <ModelClass extends BaseModel> ProcessModelInfo<ModelClass> withModels(ModelClass... models) {
        ProcessModelInfo<ModelClass> info = new ProcessModelInfo<>();
        info.models.addAll(Arrays.asList(models));
        return info;
    }
}
