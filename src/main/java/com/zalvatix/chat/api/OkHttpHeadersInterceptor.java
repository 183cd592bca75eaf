package com.zalvatix.chat.api;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.zalvatix.chat.base.CommonConstants;
import com.zalvatix.chat.utils.events.HttpEvent;

import java.io.IOException;
import java.net.URI;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the bearer token of the com.zalvatix account and the headers the app's requests carry to
 * every request for the server's hosts. A 401 answer posts HttpEvent.UNAUTHORIZED (logs out).
 */
public class OkHttpHeadersInterceptor implements Interceptor {

    @Inject
    AccountManager accountManager;

    public OkHttpHeadersInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isServerHost(request.url().host())) {
            return chain.proceed(request);
        }

        String authToken = null;
        Account[] accounts = accountManager.getAccountsByType("com.zalvatix");
        if (accounts.length != 0) {
            authToken = accountManager.peekAuthToken(accounts[0], "full_access");
        }

        Request.Builder builder = request.newBuilder()
                .header("Authorization", "Bearer " + authToken)
                .header("Accept", "application/json")
                .header("Accept-Charset", "UTF-8")
                .header("User-Agent", "Chat-Android");
        // a websocket upgrade carries its own Connection header
        if (request.header("Connection") == null) {
            builder.header("Connection", "Keep-Alive");
        }
        Request newRequest = builder.build();

        Response response = chain.proceed(newRequest);
        if (response.code() == HttpEvent.UNAUTHORIZED) {
            EventBus.getDefault().post(new HttpEvent(HttpEvent.UNAUTHORIZED));
        }
        return response;
    }

    /** The REST host and the websocket host of the server setting. */
    private static boolean isServerHost(String host) {
        return host.equalsIgnoreCase(URI.create(CommonConstants.serverUrl()).getHost())
                || host.equalsIgnoreCase(URI.create(CommonConstants.socketUrl()).getHost());
    }
}
