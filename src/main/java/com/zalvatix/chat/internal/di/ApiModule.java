/*
 * Dagger module that builds the Retrofit implementations of ChatApiClient and FlowApiClient, each
 * scoped as a singleton.
 */
package com.zalvatix.chat.internal.di;

import com.google.gson.Gson;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.CommonConstants;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ApiModule {

    @Provides
    @Singleton
    public ChatApiClient provideChatApiClient(OkHttpClient okHttpClient, Gson gson) {
        // Each client gets its own Retrofit instance, and the server URL is read when it is built,
        // so a later change to the system property does not reach an existing client.
        return createRetrofit(okHttpClient, gson).create(ChatApiClient.class);
    }

    @Provides
    @Singleton
    public FlowApiClient provideFlowApiClient(OkHttpClient okHttpClient, Gson gson) {
        return createRetrofit(okHttpClient, gson).create(FlowApiClient.class);
    }

    // Both clients share the server setting's base URL and the app's client and Gson.
    private Retrofit createRetrofit(OkHttpClient okHttpClient, Gson gson) {
        // Retrofit rejects a base URL that does not end in "/", and the interfaces' relative paths
        // such as "mute" resolve beneath it.
        return new Retrofit.Builder()
                .baseUrl(CommonConstants.serverUrl() + "/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
