package com.zalvatix.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.gson.JsonObject;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.Messages;
import com.zalvatix.chat.testing.AppTest;
import com.zalvatix.chat.utils.channel.PageLinks;
import com.zalvatix.chat.utils.events.HttpEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit2.Response;
import server.ChatServer;

public class ChatApiClientTest extends AppTest {

    private static ChatApiClient client() {
        return ChatApplication.appComponent(RuntimeEnvironment.getApplication()).provideChatApiClient();
    }

    @Test
    public void historyPageCarriesTokenAndParsesMessagesAndOlderPageLink() {
        signIn();
        String general = server.chatId(ChatServer.ORG_ID, "general");

        // the stand-in answers 401 unless the interceptor sent the account's bearer token
        Response<Messages> response = client().getMessageHistory(ChatServer.ORG_ID, general, 2).toBlocking().single();

        assertEquals(200, response.code());
        ArrayList<Message> page = response.body().getMessages();
        List<JsonObject> stored = server.messages(general);
        assertEquals(2, page.size());
        assertEquals(stored.get(stored.size() - 1).get("id").getAsString().toLowerCase(), page.get(0).getId());
        assertEquals("diagram.png", page.get(0).getContent());
        assertEquals("Thanks Bob!", page.get(1).getContent());
        assertEquals(general.toLowerCase(), page.get(1).getChannelId());

        PageLinks links = new PageLinks(response);
        assertTrue(links.getPrev().contains("before="));
        assertNull(links.getNext());
    }

    public static class Unauthorized {
        public final List<HttpEvent> events = new ArrayList<>();

        public void onEvent(HttpEvent event) {
            events.add(event);
        }
    }

    @Test
    public void rejectedTokenPostsHttpEvent() {
        Account account = signIn();
        AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, "full_access", "expired");
        Unauthorized subscriber = new Unauthorized();
        EventBus.getDefault().register(subscriber);
        try {
            Response<Messages> response = client()
                    .getMessageHistory(ChatServer.ORG_ID, server.chatId(ChatServer.ORG_ID, "general"), 50)
                    .toBlocking().single();

            assertEquals(401, response.code());
            assertEquals(1, subscriber.events.size());
            assertEquals(HttpEvent.UNAUTHORIZED, subscriber.events.get(0).event);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
