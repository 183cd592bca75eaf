/*
 * Provides the one OkHttpClient for AppComponent and pulls in ApiModule's bindings through
 * includes.
 */
package com.zalvatix.chat.internal.di;

import com.zalvatix.chat.api.OkHttpHeadersInterceptor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Module(includes = {ApiModule.class})
public class ApiModuleRelease {

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(OkHttpHeadersInterceptor okHttpHeadersInterceptor) {
        // Only the headers interceptor is attached, and each request sent through this client
        // passes through it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(okHttpHeadersInterceptor);
        return builder.build();
    }
}
