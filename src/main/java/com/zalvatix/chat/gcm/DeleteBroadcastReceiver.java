/*
 * Handles the broadcast fired when a channel's chat notification is dismissed, and clears every
 * stored notification for the channel id carried in the intent.
 */
package com.zalvatix.chat.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvatix.chat.store.NotificationStore;

public class DeleteBroadcastReceiver extends BroadcastReceiver {
    /**
     * Extra key that GCMReceiver fills with the channel id when it builds the delete intent.
     */
    public static String EXTRA_CHANNEL_ID = "extra_channel_id";
    private NotificationStore notificationStore;
    private String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Created lazily because the store needs the Context, which only arrives with onReceive.
        if (notificationStore==null){ notificationStore = new NotificationStore(context); }

        String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
        Log.d(TAG, "REMOVED channelId " + channelId);

        notificationStore.clearAllChannel(channelId);
    }
}
