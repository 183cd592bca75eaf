/*
 * Checks how message pushes become system notifications, using Robolectric's shadow
 * NotificationManager. The push helper plays the push service: it broadcasts a receive intent with
 * string extras and idles the main looper, so the app's receiver has run before any assertion.
 * notifications and titled read back what was posted. The first test covers per-channel stacking,
 * duplicate ids, the fallback text and the delete intent; the second covers the content intent
 * that opens ActMain in the pushed organization.
 */
package com.zalvatix.chat.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.testing.AppTest;
import com.zalvatix.chat.ui.activities.ActMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.ChatServer;

public class PushNotificationsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Plays the push service: delivers a message push to the app's receiver. */
    private void push(int orgId, String channel, String messageId, String title, String body) {
        // Push data arrives as strings, so the organization id is turned into text.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.zalvatix.chat")
                .putExtra("event", "message")
                .putExtra("organization_id", String.valueOf(orgId))
                .putExtra("message_id", messageId)
                .putExtra("title", title)
                .putExtra("body", body)
                .putExtra("channel", channel);
        // Removing the extra tests a push with no body at all, as distinct from one whose body is
        // empty.
        if (body == null) {
            push.removeExtra("body");
        }
        app.sendBroadcast(push);
        // Idling runs the queued receiver work now, so the caller can see the posted
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager).getAllNotifications();
    }

    private Notification titled(String title) {
        for (Notification notification : notifications()) {
            // Returns the first notification whose title text equals the given one, or null when
            // none matches.
            if (title.equals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                return notification;
            }
        }
        return null;
    }

    private static List<String> lines(Notification notification) {
        List<String> lines = new ArrayList<>();
        // Missing text lines give an empty list, which is the case for a notification showing a
        // single message.
        CharSequence[] textLines = (CharSequence[]) notification.extras.get(Notification.EXTRA_TEXT_LINES);
        if (textLines != null) {
            for (CharSequence line : textLines) {
                lines.add(line.toString());
            }
        }
        return lines;
    }

    @Test
    public void pushesStackPerChannelSkipDuplicatesAndDismissClearsTheStack() throws Exception {
        push(ChatServer.ORG_ID, "chats/general1", "m1", "Bob Stone", "Hi there");
        push(ChatServer.ORG_ID, "chats/general1", "m2", "Bob Stone", "Lunch?");
        // The same id m2 a second time adds no third line.
        push(ChatServer.ORG_ID, "chats/general1", "m2", "Bob Stone", "Lunch?");

        assertEquals(1, notifications().size());
        Notification stacked = notifications().get(0);
        assertEquals("[Hi there, Lunch?]", lines(stacked).toString());
        assertEquals("2 new messages", stacked.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A different channel gets its own notification, and an empty body shows "New message".
        push(ChatServer.ORG_ID, "direct_messages/dm1", "m3", "Carol Reed", "");
        assertEquals(2, notifications().size());
        assertEquals("[Hi there, Lunch?]", lines(titled("Bob Stone")).toString());
        assertEquals("New message", titled("Carol Reed").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A push with no body extra at all gets the same fallback.
        push(ChatServer.ORG_ID, "direct_messages/dm2", "m5", "Dan Moss", null);
        assertEquals("New message", titled("Dan Moss").extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a swipe on the first fires its delete intent
        stacked.deleteIntent.send();
        // Idle again so the delete intent's receiver runs before the next push.
        shadowOf(Looper.getMainLooper()).idle();
        push(ChatServer.ORG_ID, "chats/general1", "m4", "Bob Stone", "Anyone?");

        Notification fresh = titled("Bob Stone");
        // After the dismissal, the channel's next push starts a new stack: no lines, only its own
        // body.
        assertEquals(0, lines(fresh).size());
        assertEquals("Anyone?", fresh.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void tappingOpensMainInThePushedChannelsOrganization() throws Exception {
        // the app has run once: its organizations are known
        signIn();
        // Running ActMain until a channel shows and then destroying it leaves the app closed with
        // its data stored.
        ActivityController<ActMain> first = Robolectric.buildActivity(ActMain.class).setup();
        waitUntil(() -> first.get().fragChannel.getChannel() != null);
        first.pause().stop().destroy();

        String lobby = server.chatId(ChatServer.ORG2_ID, "lobby");
        push(ChatServer.ORG2_ID, "chats/" + lobby, "m1", "Carol Reed", "See the lobby");
        // The saved intent is what tapping the notification would start.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        ActMain main = Robolectric.buildActivity(ActMain.class, open).setup().get();
        waitUntil(() -> main.fragChannel.getChannel() != null && lobby.equals(main.fragChannel.getChannel().getId()));

        // The tap switched the stored current organization to the pushed one.
        assertEquals(ChatServer.ORG2_ID, Organization.create(new TinyDB(app).getString("cur_organization")).getId());
        // opening the channel dropped its stack: the next push starts a new one
        push(ChatServer.ORG2_ID, "chats/" + lobby, "m2", "Carol Reed", "Still there?");
        assertEquals(0, lines(titled("Carol Reed")).size());
    }
}
