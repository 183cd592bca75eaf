/*
 * Answers the system account framework's calls for this account type. Adding an account, or asking
 * for a token that is not cached, gets back a Bundle whose KEY_INTENT starts ActAuthenticator.
 * That intent carries the caller's AccountAuthenticatorResponse, so the activity can deliver the
 * result later. A cached token is answered directly from AccountManager's store. Editing
 * properties throws, confirming and updating credentials return null, and every feature query
 * answers false.
 */
package com.zalvatix.chat.oauth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The system's authenticator for com.zalvatix accounts: adding one opens ActAuthenticator, a token
 * request answers the token ActAuthenticator stored.
 */
public class FlowAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used both to build the ActAuthenticator intents and to reach AccountManager in getAuthToken.
     */
    private final Context context;

    public FlowAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // A caller that names no token type is treated as asking for full access.
        Intent intent = ActAuthenticator.activityIntent(context, accountType,
                authTokenType != null ? authTokenType : AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS);
        // The response object rides in the intent so the started activity can report the new
        // account back to the waiting caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    /**
     * Answers the stored token; without one, the intent that signs in again.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken only reads the token cached for this account and type; it does not call
        // back into this authenticator.
        String token = AccountManager.get(context).peekAuthToken(account, authTokenType);

        Bundle bundle = new Bundle();
        if (token != null) {
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        } else {
            // Unlike addAccount, this passes the token type on unchanged, without the full-access
            // default.
            Intent intent = ActAuthenticator.activityIntent(context, account.type, authTokenType);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if (AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            return AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        } else if (AccountConstants.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)) {
            return AccountConstants.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
        }
        // Any other type, null included, has no label.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // The answer is false whatever features are asked for, even an empty array.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
