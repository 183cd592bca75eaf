/*
 * Part of the chat server stand-in (see ChatServer): the organization socket of another member,
 * opened by a test as that member's own app would (okhttp3 WebSocket with its bearer token). It
 * sends frames and keeps every frame it receives.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class MemberSocket implements Closeable {

    private final List<String> frames = new ArrayList<>();
    private int consumed;
    private WebSocket webSocket;
    private Throwable failure;

    static MemberSocket open(OkHttpClient client, String url, String token) throws IOException, InterruptedException {
        MemberSocket socket = new MemberSocket();
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + token).build();
        socket.webSocket = client.newWebSocket(request, socket.listener());
        // the server greets every new socket with the members' statuses once it has registered it
        socket.awaitEvent("status", 5000);
        return socket;
    }

    private WebSocketListener listener() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                synchronized (frames) {
                    frames.add(text);
                    frames.notifyAll();
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (frames) {
                    failure = t;
                    frames.notifyAll();
                }
            }
        };
    }

    /** Sends {"channel", "event", "payload"}, e.g. ("chats/<id>", "message", {"content": "hi"}). */
    public void send(String channel, String event, JsonElement payload) {
        webSocket.send(ServerState.envelope(channel, event, payload));
    }

    /**
     * Waits for the next frame (after those already returned by this method) with that event and
     * returns it; frames of other events before it are passed over.
     */
    public JsonObject awaitEvent(String event, long timeoutMillis) throws IOException, InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        synchronized (frames) {
            while (true) {
                while (consumed < frames.size()) {
                    JsonObject frame = new JsonParser().parse(frames.get(consumed++)).getAsJsonObject();
                    if (frame.has("event") && event.equals(frame.get("event").getAsString())) {
                        return frame;
                    }
                }
                if (failure != null) {
                    throw new IOException("socket failed", failure);
                }
                long left = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
                if (left <= 0) {
                    throw new IOException("no \"" + event + "\" frame within " + timeoutMillis + " ms");
                }
                frames.wait(left);
            }
        }
    }

    @Override
    public void close() {
        webSocket.close(1000, null);
    }
}
