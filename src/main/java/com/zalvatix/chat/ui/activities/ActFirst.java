package com.zalvatix.chat.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * This activity determines if user should be logged out or not,
 * and starts the appropriate activity.
 * If so, the welcome activity is started.
 * Otherwise, the main activity is started.
 */
public class ActFirst extends ActBase {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches finish this activity, so Back from the started screen does not return
        // here.
        if (authUtils.shouldLogout()) {
            startActivity(ActWelcome.activityIntent(this));
            this.finish();
        } else {
            startActivity(ActMain.activityIntent(this));
            this.finish();
        }
    }
}
