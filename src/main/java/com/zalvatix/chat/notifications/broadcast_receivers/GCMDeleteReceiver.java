/*
 * Runs when a channel notification is dismissed, through the delete intent GCMReceiver attaches,
 * and removes every stored notification for that channel. This way the next message for the
 * channel starts a fresh count.
 */
package com.zalvatix.chat.notifications.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvatix.chat.store.NotificationStore;

public class GCMDeleteReceiver extends BroadcastReceiver {

    private NotificationStore notificationStore;
    private String TAG = getClass().getSimpleName();

    public static String EXTRA_CHANNEL_ID = "extra_channel_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The store is made lazily from the incoming context on the first broadcast this instance
        // handles.
        if (notificationStore == null) {
            notificationStore = new NotificationStore(context);
        }

        //retrieve the channel id sent along with the delete intent
        final String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
        Log.d(TAG, "REMOVED channelId " + channelId);
        // A missing extra gives a null channelId, which is passed to the store unchanged.
        notificationStore.clearAllChannel(channelId);
    }
}
