/*
 * Production Application subclass that runs the base ChatApplication setup and then starts
 * Crashlytics crash reporting through Fabric.
 */
package com.zalvatix.chat.base;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ChatApplicationProduction extends ChatApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
