/*
 * Stand-in for the chat server the app talks to, which can't be had. It keeps everything in
 * memory and serves, on one loopback port (okhttp3's MockWebServer with a dispatcher that
 * computes every answer from the stored state): sign-in (authorize + token), the REST API of the
 * app's ChatApiClient and FlowApiClient, the avatar upload, an S3-style upload form and object
 * store, file downloads and a websocket per organization. Seeded with one user, two more members,
 * two organizations, chat rooms, a DM, a few messages and an older history of 120 messages to page
 * through in "random", read by the user up to HISTORY_READ_NOTE.
 *
 * Paths (relative to url()):
 *   GET  /oauth/authorize?redirect_uri=.. -> 302 redirect_uri?code=..
 *   POST /oauth/token (grant_type=authorization_code, code) -> {"access_token", "token_type"}
 *   GET|PUT /account (PUT: JSON {"account":{"name"}} or multipart account[avatar]); GET /organizations
 *   /organizations/{org}/roles | chats | chats/{id} | direct_messages | channels/{id}/messages?limit[&before]
 *     | messages | recent_messages | read_receipts | subscriptions[/{id}] | notification_preferences
 *     | {chats|direct_messages}/{id}/notification_preferences | files/upload_parameters | files | socket
 *   POST|GET|DELETE /mute; POST|DELETE /devices; POST /uploads; GET /uploads/{key}; GET /files/{id}/download
 *   GET /avatars/{account}/{size}.png
 * Start it from the command line with: java server.ChatServer [port]   (prints its URL)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

public final class ChatServer implements Closeable {

    /** The seeded user (the one who signs in) and the two other members. */
    public static final int USER_ID = 1;
    public static final int MEMBER2_ID = 2;
    public static final int MEMBER3_ID = 3;
    /** The seeded organizations: the first has everyone, the second the user and the third member. */
    public static final int ORG_ID = 1;
    public static final int ORG2_ID = 2;

    // MockWebServer logs every request; only its warnings are kept
    private static final Logger WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        WEB_SERVER_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer webServer = new MockWebServer();
    private final OkHttpClient socketClient = new OkHttpClient();
    private ServerState state;
    private String url;

    /** Starts on a free loopback port. */
    public ChatServer start() throws IOException {
        return start(0);
    }

    public ChatServer start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        webServer.start(loopback, port);
        String host = loopback.getHostAddress();
        url = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + webServer.getPort();
        state = new ServerState(url);
        seed();
        webServer.setDispatcher(new RestApi(state));
        return this;
    }

    /** The base URL, without a trailing slash, e.g. http://127.0.0.1:41234 (for the app's chat.server setting). */
    public String url() {
        return url;
    }

    @Override
    public void close() throws IOException {
        if (state == null) {
            webServer.shutdown();
            return;
        }
        synchronized (state) {
            // a server-side socket has no call to cancel: it is closed
            for (ServerState.Socket socket : new ArrayList<>(state.sockets)) {
                socket.webSocket.close(1001, null);
            }
            state.sockets.clear();
        }
        socketClient.dispatcher().executorService().shutdown();
        socketClient.connectionPool().evictAll();
        webServer.shutdown();
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    // ===== seed =====

    private void seed() {
        synchronized (state) {
            state.addAccount(USER_ID, "Alice Walker", "alice@example.com");
            state.addAccount(MEMBER2_ID, "Bob Stone", "bob@example.com");
            state.addAccount(MEMBER3_ID, "Carol Reed", "carol@example.com");
            state.addOrg(ORG_ID, "Example Team", USER_ID, MEMBER2_ID, MEMBER3_ID);
            state.addOrg(ORG2_ID, "Side Project", USER_ID, MEMBER3_ID);

            Instant start = state.now().minus(1, ChronoUnit.DAYS);
            ServerState.Channel general = state.addChannel(ServerState.CHATS, ORG_ID, "general", "Team-wide news",
                    false, Arrays.asList(USER_ID, MEMBER2_ID, MEMBER3_ID));
            ServerState.Channel random = state.addChannel(ServerState.CHATS, ORG_ID, "random", "Anything goes",
                    false, Arrays.asList(USER_ID, MEMBER2_ID));
            ServerState.Channel dm = state.addChannel(ServerState.DMS, ORG_ID, null, null, true,
                    Arrays.asList(USER_ID, MEMBER2_ID));
            ServerState.Channel lobby = state.addChannel(ServerState.CHATS, ORG2_ID, "lobby", "Side project talk",
                    false, Arrays.asList(USER_ID, MEMBER3_ID));
            for (ServerState.Channel channel : Arrays.asList(general, random, dm, lobby)) {
                channel.createdAt = ServerState.MILLIS.format(start.minus(30, ChronoUnit.DAYS));
            }

            seedMessage(general, MEMBER2_ID, "Welcome to the team chat!", null, start);
            seedMessage(general, MEMBER3_ID, "Good morning, everyone.", null, start.plus(3, ChronoUnit.MINUTES));
            String mention = "@Alice Walker";
            String content = "Hi " + mention + ", the notes are at https://example.org/notes and questions go to bob@example.com";
            JsonArray references = new JsonArray();
            JsonObject reference = new JsonObject();
            reference.addProperty("type", "account");
            reference.add("id", new JsonPrimitive(USER_ID));
            reference.addProperty("start", content.indexOf(mention));
            reference.addProperty("length", mention.length());
            reference.addProperty("label", mention);
            references.add(reference);
            seedMessage(general, MEMBER2_ID, content, references, start.plus(2, ChronoUnit.HOURS));
            seedMessage(general, USER_ID, "Thanks Bob!", null, start.plus(125, ChronoUnit.MINUTES));
            seedImage(general, MEMBER3_ID, "diagram.png", start.plus(3, ChronoUnit.HOURS));
            seedHistory(random);
            seedMessage(random, MEMBER2_ID, "Anyone up for lunch?", null, start.plus(4, ChronoUnit.HOURS));
            seedMessage(dm, MEMBER2_ID, "Hey Alice, got a minute?", null, start.plus(5, ChronoUnit.HOURS));
            seedMessage(lobby, MEMBER3_ID, "This is the side project's room.", null, start.plus(6, ChronoUnit.HOURS));
        }
    }

    /** Minutes after 10:00 UTC and authors of the ten messages of each history day. */
    private static final int[] HISTORY_MINUTES = {0, 4, 9, 10, 14, 20, 30, 32, 34, 40};
    private static final int[] HISTORY_AUTHORS = {MEMBER2_ID, MEMBER2_ID, MEMBER2_ID, USER_ID, USER_ID,
            MEMBER2_ID, MEMBER2_ID, MEMBER2_ID, MEMBER2_ID, MEMBER2_ID};
    /** Older messages of the "random" chat room to page through: "Note 1" .. "Note 120". */
    public static final int HISTORY_SIZE = 120;
    /** The user has read them up to this note; only the second member wrote after it. */
    public static final int HISTORY_READ_NOTE = 100;

    /**
     * 120 older messages, ten a day over twelve days from 1 May 2024 at gaps of 1 to 10 minutes,
     * by the second member and the user (the last two days by the second member only).
     */
    private void seedHistory(ServerState.Channel channel) {
        Instant day = Instant.parse("2024-05-01T10:00:00Z");
        for (int i = 0; i < HISTORY_SIZE; i++) {
            Instant at = day.plus(i / 10, ChronoUnit.DAYS).plus(HISTORY_MINUTES[i % 10], ChronoUnit.MINUTES);
            int author = i < HISTORY_READ_NOTE ? HISTORY_AUTHORS[i % 10] : MEMBER2_ID;
            ServerState.Message message = seedMessage(channel, author, "Note " + (i + 1), null, at);
            if (i + 1 == HISTORY_READ_NOTE) {
                state.readReceipts.computeIfAbsent(USER_ID, k -> new LinkedHashMap<>()).put(channel.id, message.createdAt);
            }
        }
    }

    private ServerState.Message seedMessage(ServerState.Channel channel, int accountId, String content, JsonArray references, Instant at) {
        ServerState.Message message = state.createMessage(channel, accountId, "message", content, references, null);
        message.createdAt = ServerState.MILLIS.format(at);
        message.updatedAt = message.createdAt;
        return message;
    }

    private void seedImage(ServerState.Channel channel, int accountId, String name, Instant at) {
        ServerState.StoredObject object = state.storeObject(channel.orgId + "/" + state.newId() + "/" + name, name,
                "image/png", Avatars.solidPng(new Color(40, 90, 200), 120));
        ServerState.Message message = state.createMessage(channel, accountId, "file_shared", name, null, state.addFile(object));
        message.createdAt = ServerState.MILLIS.format(at);
        message.updatedAt = message.createdAt;
    }

    // ===== for tests: sign-in, seeds, state =====

    /** A bearer token for the account, as the token endpoint hands out after sign-in. */
    public String issueToken(int accountId) {
        synchronized (state) {
            String token = state.newSecret();
            state.tokens.put(token, accountId);
            return token;
        }
    }

    /** Id of the organization's chat room with that name, or null. */
    public String chatId(int orgId, String name) {
        synchronized (state) {
            for (ServerState.Channel channel : state.channels.values()) {
                if (channel.orgId == orgId && channel.type.equals(ServerState.CHATS) && channel.name.equals(name)) {
                    return channel.id;
                }
            }
            return null;
        }
    }

    /** Id of the organization's DM among exactly these accounts, or null. */
    public String dmId(int orgId, Integer... accountIds) {
        synchronized (state) {
            ServerState.Channel channel = state.findDm(orgId, new HashSet<>(Arrays.asList(accountIds)));
            return channel == null ? null : channel.id;
        }
    }

    /** The chat rooms of the organization as the API shows them. */
    public List<JsonObject> chats(int orgId) {
        synchronized (state) {
            List<JsonObject> chats = new ArrayList<>();
            for (ServerState.Channel channel : state.channels.values()) {
                if (channel.orgId == orgId && channel.type.equals(ServerState.CHATS)) {
                    chats.add(ServerState.channelJson(channel));
                }
            }
            return chats;
        }
    }

    public List<Integer> subscriberIds(String channelId) {
        synchronized (state) {
            ServerState.Channel channel = state.channels.get(channelId);
            return channel == null ? null : new ArrayList<>(channel.subscriberIds);
        }
    }

    /** The channel's messages, oldest first, as the API shows them. */
    public List<JsonObject> messages(String channelId) {
        synchronized (state) {
            List<JsonObject> messages = new ArrayList<>();
            for (ServerState.Message message : state.channels.get(channelId).messages) {
                messages.add(state.messageJson(message));
            }
            return messages;
        }
    }

    /** Posts a message as the account would (stored and sent to the channel's sockets). */
    public JsonObject postMessage(int accountId, String channelId, String content) {
        synchronized (state) {
            ServerState.Channel channel = state.channels.get(channelId);
            return state.messageJson(state.createMessage(channel, accountId, "message", content, null, null));
        }
    }

    public JsonObject account(int accountId) {
        synchronized (state) {
            return state.accountJson(state.accounts.get(accountId));
        }
    }

    public byte[] avatar(int accountId) {
        synchronized (state) {
            return state.accounts.get(accountId).avatar.clone();
        }
    }

    /** The account's status: {"id", "status", "status_message"}. */
    public JsonObject status(int accountId) {
        synchronized (state) {
            return ServerState.statusJson(state.accounts.get(accountId));
        }
    }

    /** The account's subscription to the channel, or null. */
    public JsonObject subscription(int accountId, String channelId) {
        synchronized (state) {
            ServerState.Subscription subscription = state.subscriptionOf(accountId, channelId);
            return subscription == null ? null : ServerState.subscriptionJson(subscription);
        }
    }

    public List<JsonObject> devices() {
        synchronized (state) {
            List<JsonObject> devices = new ArrayList<>();
            for (ServerState.Device device : state.devices) {
                devices.add(ServerState.deviceJson(device));
            }
            return devices;
        }
    }

    /** The running mute of the account ({"account_id", "ends_at"}), or null. */
    public JsonObject mute(int accountId) {
        synchronized (state) {
            Instant end = state.muteOf(accountId);
            return end == null ? null : ServerState.muteJson(accountId, end);
        }
    }

    public byte[] upload(String key) {
        synchronized (state) {
            ServerState.StoredObject object = state.objects.get(key);
            return object == null ? null : object.bytes.clone();
        }
    }

    /** The account's organization-wide notification preferences. */
    public JsonObject notificationPreferences(int accountId, int orgId) {
        synchronized (state) {
            return state.preferencesOf(accountId, orgId).deepCopy();
        }
    }

    /** The account's stored preferences for the channel ({"everything","mention","mute"}), or null. */
    public JsonObject channelPreferences(int accountId, String channelId) {
        synchronized (state) {
            JsonObject stored = state.channelPreferences.get(accountId + "/" + channelId);
            return stored == null ? null : stored.deepCopy();
        }
    }

    /** The account's read receipts: channel id -> timestamp. */
    public Map<String, String> readReceipts(int accountId) {
        synchronized (state) {
            Map<String, String> receipts = state.readReceipts.get(accountId);
            return receipts == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(receipts);
        }
    }

    /** Open sockets of the organization. */
    public int socketCount(int orgId) {
        synchronized (state) {
            int count = 0;
            for (ServerState.Socket socket : state.sockets) {
                if (socket.orgId == orgId) {
                    count++;
                }
            }
            return count;
        }
    }

    /** Closes the organization's open sockets from the server's side (1001, going away), as a restart does. */
    public void dropSockets(int orgId) {
        synchronized (state) {
            for (ServerState.Socket socket : new ArrayList<>(state.sockets)) {
                if (socket.orgId == orgId) {
                    socket.webSocket.close(1001, null);
                    state.sockets.remove(socket);
                }
            }
        }
    }

    /** For tests: requests whose path matches the pattern are answered with that status code. */
    public void failRequests(String pathPattern, int code) {
        synchronized (state) {
            state.failingPath = pathPattern;
            state.failingCode = code;
        }
    }

    /** Moves the server's clock ahead (mutes and upload forms expire, new messages are later). */
    public void advanceTime(long millis) {
        synchronized (state) {
            state.advanceTime(millis);
        }
    }

    /** Opens the organization socket of the account, as its own app would; returns once it is open. */
    public MemberSocket openSocket(int accountId, int orgId) throws IOException, InterruptedException {
        return MemberSocket.open(socketClient, url.replaceFirst("^http", "ws") + "/organizations/" + orgId
                + "/socket", issueToken(accountId));
    }
}
