/*
 * Handles incoming push broadcasts and posts one summary notification per channel. A "message"
 * event is handled only if its message id is not yet in NotificationStore; it is then stored. The
 * stored list for the channel decides whether the notification shows plain text or an inbox list
 * of all stored bodies. The notification id comes from getUniqueInteger(channelId), so each new
 * message replaces its channel's notification and reuses the same PendingIntent request codes.
 * Tapping opens ActMain for the organization and channel. Dismissing fires
 * DeleteBroadcastReceiver, which clears the channel's stored entries, so the next message starts a
 * fresh single-line notification.
 */
package com.zalvatix.chat.gcm;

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

    private NotificationStore notificationStore;
    private String TAG = this.getClass().getSimpleName();
    private NotificationManager mNotifyMgr;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The store and the notification manager are built on the first broadcast, since both need
        // the Context.
        if (notificationStore == null) {
            notificationStore = new NotificationStore(context);
        }

        if (mNotifyMgr == null){ mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); }

        if (intent.getExtras() != null) {
            // Debug log of each extra's key, value and runtime class.
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                Log.d(TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
            }

            String event = intent.getStringExtra("event");
            if (event != null && event.equals("message")) {
                // organization_id arrives as a string extra and must be numeric; a missing or
                // non-numeric value makes parseInt throw.
                int orgId = Integer.parseInt(intent.getStringExtra("organization_id"));
                String messageId = intent.getStringExtra("message_id");
                // A message id that is already stored is skipped, so a repeated delivery does not
                // notify again.
                if (notificationStore.getNotification(messageId) == null) {

                    String title = intent.getStringExtra("title");
                    String body = intent.getStringExtra("body");
                    if (body == null || body.isEmpty()) {
                        body = "New message";
                    }

                    String channel = intent.getStringExtra("channel");
                    // The channel id is the text after the last slash, e.g. "a/b/42" gives "42";
                    // with no slash, lastIndexOf returns -1, so the whole string is kept.
                    String channelId = channel.substring(channel.lastIndexOf("/") + 1);

                    NotificationObj notificationObj = new NotificationObj.Builder(channelId, messageId, title, body).build();
                    // Stored before the lookup below, so getAllChannel includes this message.
                    notificationStore.addNotification(notificationObj);

                    int notificationId = getUniqueInteger(channelId);

                    NotificationCompat.Builder mGroupBuilder = new NotificationCompat.Builder(context)
                            .setAutoCancel(true)
                            .setContentTitle(title)
                            .setColor(context.getResources().getColor(R.color.primary))
                            .setSmallIcon(R.drawable.ic_chat_bubble_24dp)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setLights(Color.YELLOW, 400, 1000)
                            .setGroup(channelId)
                            .setGroupSummary(true);

                        // Two or more stored messages give an inbox list with one line per stored
                        // body; one gives just this message's body.
                        ArrayList<NotificationObj> notificationObjs = notificationStore.getAllChannel(channelId);
                        if (notificationObjs != null && notificationObjs.size() > 1) {
                            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                            inboxStyle.setBigContentTitle(title);
                            mGroupBuilder.setContentText("New messages");
                            for (NotificationObj obj : notificationObjs) {
                                inboxStyle.addLine(obj.getBody());
                            }
                            mGroupBuilder.setStyle(inboxStyle);
                        } else {
                            mGroupBuilder.setContentText(body);
                        }

                    Intent notificationIntent = new Intent(context, ActMain.class);
                    notificationIntent.setAction(ActMain.ACTION_FROM_NOTIFICATION);
                    notificationIntent.putExtra(ActMain.ORGANIZATION_ID, orgId);
                    notificationIntent.putExtra(ActMain.CHANNEL_ID, channelId);
                    // Starts ActMain as the new root of a cleared task, since the launch comes
                    // from outside any activity.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // notificationId as the request code keeps each channel's PendingIntent
                    // separate; FLAG_CANCEL_CURRENT replaces the old one so its extras match this
                    // message.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    mGroupBuilder.setContentIntent(contentIntent);

                    Intent deleteIntent = new Intent(context, DeleteBroadcastReceiver.class);
                    deleteIntent.putExtra(DeleteBroadcastReceiver.EXTRA_CHANNEL_ID, channelId);
                    // Uses the same request code and flag as the content intent, keyed per
                    // channel.
                    PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, notificationId, deleteIntent,PendingIntent.FLAG_CANCEL_CURRENT);
                    mGroupBuilder.setDeleteIntent(pendingDeleteIntent);

                    mNotifyMgr.notify(notificationId, mGroupBuilder.build());

                }
            }
        }
    }

    /**
     * Returns name.hashCode() plus the sum of the character codes of the MD5 digest's decimal
     * text, zero-padded to 32 digits; int addition wraps on overflow.
     */
    private int getUniqueInteger(String name) {
        int hash = name.hashCode();
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(name.getBytes());
            byte[] digest = m.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            String hashtext = bigInt.toString(10);
            // Zero pad to at least 32 chars.
            while (hashtext.length() < 32) {
                // For example, a 30-digit value gets two leading '0' characters, each adding 48 to
                // the sum below.
                hashtext = "0" + hashtext;
            }

            int temp = 0;
            for (int i = 0; i < hashtext.length(); i++) {
                char c = hashtext.charAt(i);
                // Each decimal digit adds its character code, from 48 for '0' to 57 for '9'.
                temp += c;
            }
            hash += temp;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

}
