/*
 * Checks that PaginationUtils still reports the end of a load when the server refuses the page.
 * The test asks for a further page of a channel's history, for a channel id the server does not
 * hold. It then waits for onFinishedLoading to hand over a throwable and no Response. The callback
 * runs away from the test thread, so it stores its arguments in atomic references that waitUntil
 * polls.
 */
package com.zalvatix.chat.utils.channel;

import static org.junit.Assert.assertNull;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.Messages;
import com.zalvatix.chat.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;
import server.ChatServer;

/** Older pages of a channel's history against the server stand-in. */
public class PaginationUtilsTest extends AppTest {

    @Test
    public void pageTheServerRefusesStillFinishesTheLoad() throws Exception {
        // Signing in first means the request fails only because of the channel, not for want of a
        // session.
        signIn();
        PaginationUtils pagination = new PaginationUtils();
        // Assigned by hand because the instance is made with new rather than by the app's graph.
        pagination.chatApi = ChatApplication.appComponent(RuntimeEnvironment.getApplication()).provideChatApiClient();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicReference<Response<Messages>> page = new AtomicReference<>();
        // Both flags answer true whatever PaginationUtils asks.
        pagination.setCallbacks(new PaginationUtils.PaginationCallbacks() {
            @Override public boolean getCanLoadMore() { return true; }
            @Override public boolean getIsLoading() { return true; }
            @Override public void onFinishedLoading(Throwable throwable, Response<Messages> messages, boolean fromInitial) {
                failure.set(throwable);
                page.set(messages);
            }
        });

        // a channel the server doesn't know (any more) answers 404
        Channel gone = new Channel();
        gone.setOrganizationId(ChatServer.ORG_ID);
        gone.setId("0badc0de");
        Message oldest = new Message();
        oldest.setCreatedAt("2026-03-04T10:00:00.000Z");
        // The oldest message only needs a creation time here; it marks where the older page would
        // start.
        pagination.loadNextPage(false, gone, oldest);

        // Returns only once a non-null throwable has arrived, so a call with a null throwable
        // would keep waiting.
        waitUntil(() -> failure.get() != null);
        // A failed load must come with no Response alongside the throwable.
        assertNull(page.get());
    }
}
