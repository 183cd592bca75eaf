/*
 * Stand-in for DBFlow 2's TransactionManager (com.raizlabs.android.dbflow), which no registry
 * serves. Runs each added transaction at once on the calling thread, so a save is done when
 * addTransaction returns (the callers post no result callbacks).
 */
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.runtime.transaction.BaseTransaction;

public class TransactionManager {

    private static final TransactionManager INSTANCE = new TransactionManager();

    public static TransactionManager getInstance() {
        return INSTANCE;
    }

    public void addTransaction(BaseTransaction transaction) {
        transaction.onExecute();
    }
}
