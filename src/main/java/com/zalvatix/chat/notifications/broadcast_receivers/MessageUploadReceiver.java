/*
 * Forwards the int under ACTION_KEY to the default EventBus as a MsgUploadServiceEvent, so
 * subscribers receive upload service updates without binding to this receiver.
 */
package com.zalvatix.chat.notifications.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvatix.chat.model.event_bus.MsgUploadServiceEvent;

import de.greenrobot.event.EventBus;

public class MessageUploadReceiver extends BroadcastReceiver {

    //    ======= STATIC FIELDS ========
    public static String ACTION_KEY = "action_key";

    //    ======= FIELDS ========
    private final String TAG = "MessageUploadReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra posts action 0.
        final int action = intent.getIntExtra(ACTION_KEY, 0);
        Log.d(TAG, "onReceive action: " + action);
        EventBus.getDefault().post(new MsgUploadServiceEvent(action));
    }


}
