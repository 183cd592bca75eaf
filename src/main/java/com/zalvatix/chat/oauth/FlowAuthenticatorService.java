/*
 * Android bound service that gives clients the binder of a FlowAuthenticator.
 */
package com.zalvatix.chat.oauth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FlowAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Builds a new authenticator on each bind, with this service as its context.
        FlowAuthenticator authenticator = new FlowAuthenticator(this);
        return authenticator.getIBinder();
    }
}
