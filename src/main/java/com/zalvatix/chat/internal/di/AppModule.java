/*
 * Dagger module whose providers are all singleton-scoped and all rooted in the ChatApplication
 * passed in. The application doubles as the Context that several other providers take, so what
 * they build is tied to the application's lifetime rather than to any activity's.
 */
package com.zalvatix.chat.internal.di;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.store.ChannelStore;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * App-wide objects, built from the application the module is given.
 */
@Module
public class AppModule {

    private final ChatApplication application;

    public AppModule(ChatApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        // Returning the application rather than an activity keeps the long-lived singletons from
        // holding on to an activity.
        return application;
    }

    @Provides
    @Singleton
    public TinyDB provideTinyDb(Context context) {
        return new TinyDB(context);
    }

    @Provides
    @Singleton
    public AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        // Uses Gson's default settings, so JSON keys match the field names and null fields are
        // left out when serializing.
        return new Gson();
    }

    @Provides
    @Singleton
    public ConnectivityManager provideConnectivityManager() {
        // The service is read from the application directly, and the cast is needed because
        // getSystemService returns Object.
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    public Resources provideResources(Context context) {
        return context.getResources();
    }

    @Provides
    @Singleton
    public ChannelStore provideChannelStore() {
        return new ChannelStore();
    }

    @Provides
    @Singleton
    public UnreadUtils provideUnreadUtils(Context context) {
        return new UnreadUtils(context);
    }
}
