package com.zalvatix.chat.base;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.zalvatix.chat.api.websocket.ChatWebSocketClient;
import com.zalvatix.chat.database.ChatDB_Database;
import com.zalvatix.chat.internal.di.AppComponent;
import com.zalvatix.chat.internal.di.AppModule;
import com.zalvatix.chat.internal.di.DaggerAppComponent;

/**
 * Holds the app-wide object graph and starts the libraries the app needs.
 */
public class ChatApplication extends Application {

    private AppComponent appComponent;

    /**
     * The graph of the application the given context belongs to (an activity, a service or the
     * application itself).
     */
    public static AppComponent appComponent(Context context) {
        return ((ChatApplication) context.getApplicationContext()).getAppComponent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        // Database tables (status, subscriptions, notification preferences)
        FlowManager.init(this, new ChatDB_Database());
        // Image loading for the SimpleDraweeViews
        Fresco.initialize(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public boolean isWebSocketConnected() {
        return ChatWebSocketClient.isConnected();
    }
}
