/*
 * Account helper built around an injected AccountManager. shouldLogout checks whether any account
 * of type "com.zalvatix" is present. removeFlowAccount removes those accounts on a worker thread.
 * It then reports to the listener set by setEventListener.
 */
package com.zalvatix.chat.oauth.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

import javax.inject.Inject;

public class AuthUtils {

    @Inject
    AccountManager accountManager;
    /**
     * Set by removeFlowAccount when at least one matching account was found; it does not record
     * whether a removal succeeded.
     */
    private boolean existingAcctRemoved = false;
    RemoveAccountListener authUtilsListener;

    @Inject
    public AuthUtils() {}

    /**
     * Returns true when no com.zalvatix account exists, including when the device has no accounts.
     */
    public boolean shouldLogout() {
        boolean shouldLogout = true;

        if(accountManager == null) {
            accountManager = getAccountManager();
        }

        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            // A single match is enough; the loop keeps running but cannot set the flag back to
            // true.
            if ("com.zalvatix".equals(account.type)) {
                shouldLogout = false;
            }
        }
        return shouldLogout;
    }

    public void removeFlowAccount() {

        // Reset on the calling thread before the worker starts, so each call reports only its own
        // scan.
        existingAcctRemoved = false;

        new Thread(() -> {

            Account[] accounts = accountManager.getAccounts();
            for (int i = 0; i < accounts.length; i++) {
                if ("com.zalvatix".equals(accounts[i].type)) {
                    existingAcctRemoved = true;
                    // The handler argument is null, so AccountManager delivers the callback on the
                    // main thread. The removal may therefore finish after the listener below has
                    // already run.
                    accountManager.removeAccount(accounts[i],
                            (AccountManagerFuture<Boolean> future) -> {
                                try {
                                    future.getResult();
                                } catch (IOException | OperationCanceledException | AuthenticatorException e) {
                                    e.printStackTrace();
                                }
                            }, null);
                }
            }

            // Runs on the worker thread once the removals have been requested. If no listener is
            // set, the result is dropped.
            if(authUtilsListener != null) {
                authUtilsListener.onRemoveFlowAccount(existingAcctRemoved);
            }
        }).start();

    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public interface RemoveAccountListener {
        void onRemoveFlowAccount(boolean flowAcctRemoved);
    }

    /**
     * Replaces any earlier listener; there is a single slot.
     */
    public void setEventListener(RemoveAccountListener listener) {
        authUtilsListener = listener;
    }
}
