/*
 * Drives the running main screen from the test server and waits for each change to show up in the
 * app. Each test starts the main screen. The first two open a MemberSocket as another member, send
 * events on a chats/ or accounts/ topic, and poll with await until the drawer adapter, the shown
 * messages or the local Status table reflect them. The last test registers a subscriber on the
 * default EventBus, tears the activity down, and checks the single connection event that follows.
 */
package com.zalvatix.chat.api.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.database.model.Status;
import com.zalvatix.chat.model.event_bus.websocket.SocketConnectionEvent;
import com.zalvatix.chat.ui.activities.MainScreenTest;
import com.zalvatix.chat.model.notification.UnreadChannelState;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.ChatServer;
import server.MemberSocket;

/** Live updates: what another member (or the user elsewhere) does over the organization socket reaches the open app. */
public class ChatWebSocketClientTest extends MainScreenTest {

    private static JsonObject payload(String key, String value) {
        JsonObject payload = new JsonObject();
        payload.addProperty(key, value);
        return payload;
    }

    @Test
    public void messageFromOtherMemberShowsInOpenChannelAndCountsElsewhere() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        String random = server.chatId(ChatServer.ORG_ID, "random");
        // the seeded message in random is unread
        await(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(random) == 1);
        // try-with-resources closes the other member's socket before the test goes on.
        try (MemberSocket bob = server.openSocket(ChatServer.MEMBER2_ID, ChatServer.ORG_ID)) {
            bob.send("chats/" + general, "message", payload("content", "Live from Bob"));
            // The server's echo of the send carries the id it assigned, which is used to look the
            // message up in the app.
            String id = bob.awaitEvent("message", 5000).getAsJsonObject("payload").get("id").getAsString();
            await(() -> shownMessage(id) != null);
            assertEquals("Live from Bob", shownMessage(id).getContent());

            // a mention of the user in a channel that is not open
            bob.send("chats/" + random, "message", mentionPayload("@Alice Walker lunch?", ChatServer.USER_ID, 0, 13));
            // Offsets 0 to 13 span the thirteen-character mention at the start of the text. The
            // seeded unread plus this message make 2, of which 1 is a mention, and the adapter
            // reports that mix as SPLIT.
            await(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(random) == 2);
            assertEquals(1, main.fragNavigationDrawer.mAdapter.getUnreadMentions(random));
            assertEquals(UnreadChannelState.SPLIT, main.fragNavigationDrawer.mAdapter.getChannelState(random));
            // The open channel gets no unread count from the other member's message.
            assertEquals(0, main.fragNavigationDrawer.mAdapter.getUnreadMessages(general));
        }
    }

    @Test
    public void likeDeleteStatusAndReadFromElsewhereUpdateApp() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        String mine = stored(general, "Thanks Bob!").get("id").getAsString();
        String bobs = stored(general, "Welcome to the team chat!").get("id").getAsString();
        // Checks that the message is on screen before it is deleted, so the later null means it
        // was removed and not that it was never shown.
        assertNotNull(shownMessage(bobs));
        try (MemberSocket bob = server.openSocket(ChatServer.MEMBER2_ID, ChatServer.ORG_ID)) {
            bob.send("chats/" + general, "message:like", payload("id", mine));
            await(() -> shownMessage(mine).getLikerIds().contains(ChatServer.MEMBER2_ID));

            bob.send("chats/" + general, "message:destroy", payload("id", bobs));
            await(() -> shownMessage(bobs) == null);

            JsonObject status = payload("status", "away");
            status.addProperty("status_message", "On a plane");
            bob.send("accounts/" + ChatServer.MEMBER2_ID, "status", status);
            // The await polls the local Status table until the new status message arrives; the
            // status value itself is checked after it.
            await(() -> {
                Status stored = new Select().from(Status.class).byIds(ChatServer.MEMBER2_ID).querySingle();
                return stored != null && "On a plane".equals(stored.getStatusMessage());
            });
            assertEquals("away", new Select().from(Status.class).byIds(ChatServer.MEMBER2_ID).querySingle().getStatus());
        }
        // the user reads random on another device: its badge goes
        String random = server.chatId(ChatServer.ORG_ID, "random");
        // Random still holds its seeded unread after the socket has closed.
        await(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(random) == 1);
        readOnAnotherDevice(random);
        await(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(random) == 0);
    }

    /** Receives the socket's connection events. */
    public static class ConnectionEvents {
        final List<SocketConnectionEvent> events = new ArrayList<>();

        /**
         * EventBus in this package finds subscriber methods by the name onEvent, so this name and
         * public access are what let the subscriber receive events.
         */
        public void onEvent(SocketConnectionEvent event) {
            events.add(event);
        }
    }

    @Test
    public void stoppingServicePostsDisconnect() throws Exception {
        startMain();
        assertTrue(((ChatApplication) main.getApplication()).isWebSocketConnected());
        ConnectionEvents connection = new ConnectionEvents();
        EventBus.getDefault().register(connection);
        try {
            // leaving the app stops the service
            main.finish();
            controller.pause().stop().destroy();
            controller = null;
            // Both conditions are awaited: the app's event and the server seeing no socket left
            // for the organization.
            await(() -> !connection.events.isEmpty() && server.socketCount(ChatServer.ORG_ID) == 0);
        } finally {
            // Unregistering in finally keeps the subscriber off the default bus even when the wait
            // fails.
            EventBus.getDefault().unregister(connection);
        }
        // Only one event arrives, so stopping does not post the disconnect twice.
        assertEquals(1, connection.events.size());
        assertFalse(connection.events.get(0).isConnected);
        assertTrue(connection.events.get(0).shouldDisconnect);
        assertFalse(((ChatApplication) main.getApplication()).isWebSocketConnected());
    }
}
