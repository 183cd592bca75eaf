/*
 * Turns each incoming "message" push into a channel notification. A message id seen before is
 * dropped. A new one is stored, then the channel's stored list picks the layout: one message shows
 * its full body, more show an inbox list with a count. Each channel gets one notification id
 * derived from its id. The same number keys the notify call and both PendingIntents, so a new
 * message replaces that channel's notification. Dismissing it fires GCMDeleteReceiver, which
 * clears the stored list.
 */
package com.zalvatix.chat.notifications.broadcast_receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.model.notification.NotificationObj;
import com.zalvatix.chat.store.NotificationStore;
import com.zalvatix.chat.ui.activities.ActMain;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class GCMReceiver extends WakefulBroadcastReceiver {

    /**
     * Both helpers are created on first use from the broadcast context.
     */
    private NotificationManager mNotifyMgr;
    private NotificationStore notificationStore;

    private String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (notificationStore == null) {
            notificationStore = new NotificationStore(context);
        }
        if (mNotifyMgr == null) {
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Logs every extra with its type, to help when reading raw pushes.
        if (intent.getExtras() != null) {
            for (final String key : intent.getExtras().keySet()) {
                final Object value = intent.getExtras().get(key);
                Log.d(TAG, String.format("%s %s (%s)", key,
                        value.toString(), value.getClass().getName()));
            }
        }

        //check if the push is a message push notification or something else
        final String event = intent.getStringExtra("event");
        // Any other or missing event is ignored with no notification.
        if (event != null && event.equals("message")) {
            //extract notification information
            final int orgId = Integer.parseInt(intent.getStringExtra("organization_id"));
            final String messageId = intent.getStringExtra("message_id");
            // A message already stored is skipped, so a repeated delivery of the same message_id
            // never notifies twice.
            if (notificationStore.getNotification(messageId) == null) {

                String title = intent.getStringExtra("title");
                String body = intent.getStringExtra("body");
                if (body == null || body.isEmpty()) {
                    body = "New message";
                }
                //extract channel id
                final String channel = intent.getStringExtra("channel");
                // Keeps the text after the last slash: "a/b/42" gives "42"; with no slash
                // lastIndexOf is -1, so the start index is 0 and the whole string is kept.
                final String channelId = channel.substring(channel.lastIndexOf("/") + 1);
                final NotificationObj notificationObj = new NotificationObj.Builder(channelId, messageId, title, body).build();

                //save in storage
                notificationStore.addNotification(notificationObj);

                //prepare to deploy notification
                final int notificationId = getUniqueInteger(channelId);

                final NotificationCompat.Builder mGroupBuilder = new NotificationCompat
                        .Builder(context)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setColor(context.getResources().getColor(R.color.primary))
                        .setSmallIcon(R.drawable.ic_chat_bubble_24dp)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setLights(Color.YELLOW, 400, 1000)
                        .setGroup(channelId)
                        .setGroupSummary(true);

                //check if we need to deploy a group style notification
                final ArrayList<NotificationObj> notificationObjs = notificationStore.getAllChannel(channelId);
                // More than one stored message switches to inbox style: with 3 stored, the title
                // gains " (3 new)", the text reads "3 new messages" and each body becomes one
                // line.
                if (notificationObjs != null && notificationObjs.size() > 1) {
                    //show the number of messages in the title and list them inbox style
                    title += " (" + notificationObjs.size() + " new)";
                    final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    inboxStyle.setBigContentTitle(title);

                    mGroupBuilder.setContentText(notificationObjs.size() + " new messages");

                    // Lines follow the order the store returns.
                    for (final NotificationObj curNotif : notificationObjs) {
                        inboxStyle.addLine(curNotif.getBody());
                    }
                    mGroupBuilder.setStyle(inboxStyle);
                } else {
                    //deploy a normal big text style notification
                    final NotificationCompat.Style bigTextStyle = new NotificationCompat.BigTextStyle().bigText(body);
                    // A single message shows its whole body when expanded and as the collapsed
                    // text.
                    mGroupBuilder.setStyle(bigTextStyle)
                            .setContentText(body)
                            .build();
                }

                final Intent notificationIntent = new Intent(context, ActMain.class);
                notificationIntent.setAction(ActMain.ACTION_FROM_NOTIFICATION);
                notificationIntent.putExtra(ActMain.ORGANIZATION_ID, orgId);
                notificationIntent.putExtra(ActMain.CHANNEL_ID, channelId);
                // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK
                // makes the tap open ActMain in a fresh task.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // notificationId is the request code, so each channel keeps its own PendingIntent,
                // and CANCEL_CURRENT swaps in the new extras instead of reusing stale ones.
                final PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mGroupBuilder.setContentIntent(contentIntent);


                // On dismissal this tells GCMDeleteReceiver which channel's stored messages to
                // clear.
                final Intent deleteIntent = new Intent(context, GCMDeleteReceiver.class);
                deleteIntent.putExtra(GCMDeleteReceiver.EXTRA_CHANNEL_ID, channelId);
                final PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, notificationId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mGroupBuilder.setDeleteIntent(pendingDeleteIntent);

                // Building here captures the style, texts and both intents set above.
                mNotifyMgr.notify(notificationId, mGroupBuilder.build());
            }
        }
    }

    /**
     * Adds String.hashCode to the sum of the character codes of the MD5 digest written in decimal
     * and left-padded to at least 32 digits. A 39-digit text, for example, adds between 39*48=1872
     * and 39*57=2223. The result is the same for the same name, but two names can still give the
     * same number, and the addition wraps on int overflow. If MD5 is unavailable, only hashCode is
     * returned.
     */
    private int getUniqueInteger(String name) {
        int hash = name.hashCode();
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(name.getBytes());
            byte[] digest = m.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(10);
            // zero pad it to the full 32 chars
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            int temp = 0;
            for (int i = 0; i < hashtext.length(); i++) {
                temp = temp + hashtext.charAt(i);
            }
            hash += temp;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }
}
