/*
 * Builds the Retrofit HTTP client by wrapping a new OkHttpClient in an OauthClient bound to the
 * given Context.
 */
package com.zalvatix.chat.api;

import android.content.Context;

import com.zalvatix.chat.oauth.utils.OauthClient;
import com.squareup.okhttp.OkHttpClient;

import retrofit.client.OkClient;

public class HttpClientFactory {
    private static String TAG = HttpClientFactory.class.getSimpleName();

    /**
     * Each call makes a new OkHttpClient; nothing is cached between calls.
     */
    public static OkClient getCoreClient(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient();
        return new OauthClient(context, okHttpClient);
    }
}
