/*
 * Runs for every request on the client it is added to. It looks up the cached token of the first
 * account of type com.zalvatix and sets it, with fixed headers, on a copy of the request. After a
 * 401 answer it posts an event on the bus. Its AccountManager is field-injected after
 * construction, so intercept must not run before injection.
 */
package com.zalvatix.chat.api;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.zalvatix.chat.oauth.AccountConstants;
import com.zalvatix.chat.utils.events.HttpEvent;

import java.io.IOException;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the bearer token of the com.zalvatix account and the headers the app's requests carry to
 * every request of the app's client. A 401 answer posts HttpEvent.UNAUTHORIZED (logs out).
 */
public class OkHttpHeadersInterceptor implements Interceptor {

    @Inject
    AccountManager accountManager;

    public OkHttpHeadersInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String authToken = null;
        Account[] accounts = accountManager.getAccountsByType("com.zalvatix");
        if (accounts.length != 0) {
            // peekAuthToken only reads the cached token, without prompting the user or going to
            // the network.
            authToken = accountManager.peekAuthToken(accounts[0], AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS);
        }

        Request newRequest = chain.request().newBuilder()
                .header("Authorization", "Bearer " + authToken)
                .header("Accept", "application/json")
                .header("Accept-Charset", "UTF-8")
                .header("User-Agent", "Chat-Android")
                .build();

        // The status is checked after proceed, and the response is still returned, so the caller's
        // own error handling still runs.
        Response response = chain.proceed(newRequest);
        if (response.code() == HttpEvent.UNAUTHORIZED) {
            EventBus.getDefault().post(new HttpEvent(HttpEvent.UNAUTHORIZED));
        }
        return response;
    }
}
