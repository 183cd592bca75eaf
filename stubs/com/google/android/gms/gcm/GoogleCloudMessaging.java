/*
 * Stand-in for Google Play Services' GoogleCloudMessaging, whose library no registry serves.
 * Only the members the app calls: register() hands out a fresh registration id. No push ever comes
 * from it; whoever plays the push service sends the receive intent to the app's GCMReceiver.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns a new registration id for this app and the given sender ids.
     */
    public String register(String... senderIds) throws IOException {
        return context.getPackageName() + ":" + UUID.randomUUID().toString().replace("-", "");
    }
}
