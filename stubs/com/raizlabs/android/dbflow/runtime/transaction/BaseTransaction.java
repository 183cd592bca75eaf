/*
 * Stand-in for DBFlow 2's BaseTransaction (com.raizlabs.android.dbflow), which no registry serves.
 * A unit of database work that TransactionManager runs.
 */
package com.raizlabs.android.dbflow.runtime.transaction;

public abstract class BaseTransaction {

    public abstract void onExecute();
}
