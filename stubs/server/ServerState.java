/*
 * Part of the chat server stand-in (see ChatServer): the server's data, kept in memory, and every
 * change the REST calls and the websocket frames make to it. One lock (this object) guards all of
 * it, the open sockets included.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.WebSocket;

final class ServerState {

    static final String CHATS = "chats";
    static final String DMS = "direct_messages";

    static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter MICROS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);

    private static final Pattern URL = Pattern.compile("https?://[^\\s<>\"]+[^\\s<>\".,;:!?)\\]]");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern IMAGE_URL = Pattern.compile("(?i).*\\.(png|jpe?g|gif)(\\?.*)?$");

    // ===== records =====

    static final class Account {
        int id;
        String name, email;
        byte[] avatar; // a PNG
        int avatarVersion;
        String status = "available", statusMessage = "";
    }

    static final class Org {
        int id;
        String name;
        final Set<Integer> memberIds = new LinkedHashSet<>();
    }

    static final class Channel {
        String id, type, name, topic, createdAt;
        int orgId;
        boolean inviteOnly;
        final List<Integer> subscriberIds = new ArrayList<>();
        final List<Message> messages = new ArrayList<>(); // oldest first
    }

    static final class Message {
        String id, channelId, type, content, createdAt, updatedAt, fileId;
        int accountId;
        JsonArray contentReferences = new JsonArray();
        JsonArray embeds = new JsonArray();
        final List<Integer> likerIds = new ArrayList<>();
        final List<Integer> mentionedAccountIds = new ArrayList<>();
    }

    static final class Subscription {
        int id, orgId, accountId, position;
        String channelId, channelType;
        boolean visible = true;
    }

    /** An uploaded object; a file the app creates from it shares it under the file's id. */
    static final class StoredObject {
        String key, contentType, fileName;
        byte[] bytes;
    }

    static final class Device {
        int id, accountId;
        String uuid, platform, clientType, payloadVersion;
    }

    static final class Socket {
        int orgId, accountId;
        WebSocket webSocket;
    }

    // ===== data =====

    final String baseUrl;
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Org> orgs = new LinkedHashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final List<Subscription> subscriptions = new ArrayList<>();
    final Map<String, StoredObject> objects = new LinkedHashMap<>();
    final Map<String, StoredObject> files = new LinkedHashMap<>();
    final List<Device> devices = new ArrayList<>();
    final Map<Integer, Instant> mutes = new LinkedHashMap<>();
    // "<account>/<org>" -> preferences object; "<account>/<channel>" -> channel preferences object
    final Map<String, JsonObject> preferences = new LinkedHashMap<>();
    final Map<String, JsonObject> channelPreferences = new LinkedHashMap<>();
    // account -> channel id -> timestamp of the last read message
    final Map<Integer, Map<String, String>> readReceipts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    // sign-in code -> account
    final Map<String, Integer> codes = new LinkedHashMap<>();
    final List<Socket> sockets = new ArrayList<>();
    /** Set by tests alone (ChatServer.failRequests): paths matching it answer failingCode. */
    String failingPath;
    int failingCode;

    private final byte[] uploadSecret = "stand-in upload signing secret".getBytes(StandardCharsets.UTF_8);
    private final Random random = new Random(42);
    private long clockOffsetMillis;
    private Instant lastMessageTime = Instant.EPOCH;
    private int nextSubscriptionId = 1, nextDeviceId = 1;

    ServerState(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ===== time and ids =====

    Instant now() {
        return Instant.now().plusMillis(clockOffsetMillis);
    }

    void advanceTime(long millis) {
        clockOffsetMillis += millis;
    }

    /** 24 lower-case hex digits, as the app expects ids. */
    String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    String newSecret() {
        return newId() + newId();
    }

    String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ===== creation =====

    void addAccount(int id, String name, String email) {
        Account account = new Account();
        account.id = id;
        account.name = name;
        account.email = email;
        account.avatar = Avatars.placeholder(id);
        accounts.put(id, account);
    }

    void addOrg(int id, String name, Integer... memberIds) {
        Org org = new Org();
        org.id = id;
        org.name = name;
        org.memberIds.addAll(Arrays.asList(memberIds));
        orgs.put(id, org);
    }

    boolean isMember(int orgId, int accountId) {
        Org org = orgs.get(orgId);
        return org != null && org.memberIds.contains(accountId);
    }

    Channel addChannel(String type, int orgId, String name, String topic, boolean inviteOnly, List<Integer> subscriberIds) {
        Channel channel = new Channel();
        channel.id = newId();
        channel.type = type;
        channel.orgId = orgId;
        channel.name = name;
        channel.topic = topic;
        channel.inviteOnly = inviteOnly;
        channel.createdAt = MILLIS.format(now());
        channels.put(channel.id, channel);
        for (Integer accountId : subscriberIds) {
            subscribe(channel, accountId);
        }
        return channel;
    }

    /** Adds the account to the channel and gives it a subscription. */
    void subscribe(Channel channel, int accountId) {
        if (channel.subscriberIds.contains(accountId)) {
            return;
        }
        channel.subscriberIds.add(accountId);
        Subscription subscription = new Subscription();
        subscription.id = nextSubscriptionId++;
        subscription.orgId = channel.orgId;
        subscription.accountId = accountId;
        subscription.channelId = channel.id;
        subscription.channelType = channel.type;
        int position = 0;
        for (Subscription other : subscriptions) {
            if (other.accountId == accountId && other.orgId == channel.orgId && other.channelType.equals(channel.type)) {
                position = Math.max(position, other.position + 1);
            }
        }
        subscription.position = position;
        subscriptions.add(subscription);
    }

    void unsubscribe(Channel channel, int accountId) {
        channel.subscriberIds.remove(Integer.valueOf(accountId));
        subscriptions.removeIf(s -> s.accountId == accountId && s.channelId.equals(channel.id));
    }

    Subscription subscriptionOf(int accountId, String channelId) {
        for (Subscription subscription : subscriptions) {
            if (subscription.accountId == accountId && subscription.channelId.equals(channelId)) {
                return subscription;
            }
        }
        return null;
    }

    /** A channel of the organization the account may see: public chats, or those it is in. */
    Channel visibleChannel(int orgId, int accountId, String channelId) {
        Channel channel = channelId == null ? null : channels.get(channelId.toLowerCase());
        if (channel == null || channel.orgId != orgId) {
            return null;
        }
        if (channel.type.equals(CHATS) && !channel.inviteOnly) {
            return channel;
        }
        return channel.subscriberIds.contains(accountId) ? channel : null;
    }

    Channel findDm(int orgId, Set<Integer> subscriberIds) {
        for (Channel channel : channels.values()) {
            if (channel.orgId == orgId && channel.type.equals(DMS) && new HashSet<>(channel.subscriberIds).equals(subscriberIds)) {
                return channel;
            }
        }
        return null;
    }

    // ===== messages =====

    /**
     * Stores a new message and sends it to the channel's sockets. References the client did not
     * send (links and e-mail addresses) are added, as are photo embeds for image links.
     */
    Message createMessage(Channel channel, int accountId, String type, String content, JsonElement references, String fileId) {
        Message message = new Message();
        message.id = newId();
        message.channelId = channel.id;
        message.accountId = accountId;
        message.type = type;
        message.fileId = fileId;
        // strictly increasing, so that paging by created_at never splits messages of one instant
        Instant at = now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS);
        lastMessageTime = at.isAfter(lastMessageTime) ? at : lastMessageTime.plusMillis(1);
        message.createdAt = MILLIS.format(lastMessageTime);
        message.updatedAt = message.createdAt;
        applyContent(channel, message, content, references);
        channel.messages.add(message);
        if (channel.type.equals(DMS)) {
            // a new message in a DM shows it again to every subscriber that had hidden it
            for (Subscription subscription : subscriptions) {
                if (subscription.channelId.equals(channel.id)) {
                    showAgain(subscription);
                }
            }
        }
        broadcastToChannel(channel, "message", messageJson(message));
        return message;
    }

    /** Sets the content and its references (the array sent, if any, plus links and e-mail addresses). */
    void applyContent(Channel channel, Message message, String content, JsonElement references) {
        message.content = content;
        message.contentReferences = linkify(content, references == null ? new JsonArray() : references.getAsJsonArray());
        message.mentionedAccountIds.clear();
        message.embeds = new JsonArray();
        for (JsonElement element : message.contentReferences) {
            JsonObject reference = element.getAsJsonObject();
            String type = string(reference, "type");
            if ("account".equals(type)) {
                int id = reference.get("id").getAsInt();
                if (!message.mentionedAccountIds.contains(id)) {
                    message.mentionedAccountIds.add(id);
                }
            } else if ("everyone".equals(type)) {
                for (Integer id : channel.subscriberIds) {
                    if (id != message.accountId && !message.mentionedAccountIds.contains(id)) {
                        message.mentionedAccountIds.add(id);
                    }
                }
            } else if ("url".equals(type) && IMAGE_URL.matcher(string(reference, "id")).matches()) {
                String url = string(reference, "id");
                JsonObject embed = new JsonObject();
                embed.addProperty("type", "photo");
                embed.addProperty("url", url);
                embed.addProperty("title", url.replaceFirst("\\?.*$", "").replaceFirst("^.*/", ""));
                embed.addProperty("provider_name", okhttp3.HttpUrl.parse(url) == null ? "" : okhttp3.HttpUrl.parse(url).host());
                message.embeds.add(embed);
            }
        }
    }

    private static JsonArray linkify(String content, JsonArray references) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : references) {
            all.add(element.getAsJsonObject());
        }
        if (content != null) {
            addMatches(content, URL, "url", all);
            addMatches(content, EMAIL, "email", all);
        }
        all.sort((a, b) -> Integer.compare(a.get("start").getAsInt(), b.get("start").getAsInt()));
        JsonArray result = new JsonArray();
        for (JsonObject reference : all) {
            result.add(reference);
        }
        return result;
    }

    private static void addMatches(String content, Pattern pattern, String type, List<JsonObject> references) {
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            boolean covered = false;
            for (JsonObject reference : references) {
                int start = reference.get("start").getAsInt();
                int end = start + reference.get("length").getAsInt();
                if (matcher.start() < end && matcher.end() > start) {
                    covered = true;
                }
            }
            if (!covered) {
                JsonObject reference = new JsonObject();
                reference.addProperty("type", type);
                reference.addProperty("id", matcher.group());
                reference.addProperty("start", matcher.start());
                reference.addProperty("length", matcher.end() - matcher.start());
                reference.addProperty("label", matcher.group());
                references.add(reference);
            }
        }
    }

    /** Makes a hidden subscription visible and tells the account's sockets. */
    void showAgain(Subscription subscription) {
        if (!subscription.visible) {
            subscription.visible = true;
            sendSubscription(subscription);
        }
    }

    Message findMessage(Channel channel, String messageId) {
        for (Message message : channel.messages) {
            if (message.id.equalsIgnoreCase(messageId)) {
                return message;
            }
        }
        return null;
    }

    // ===== preferences and mutes =====

    static JsonObject defaultPreferences() {
        JsonObject preferences = new JsonObject();
        preferences.addProperty("chats_everything", 0);
        preferences.addProperty("chats_mention", 7);
        preferences.addProperty("direct_messages_everything", 7);
        preferences.addProperty("direct_messages_mention", 7);
        preferences.addProperty("like", 6);
        return preferences;
    }

    JsonObject preferencesOf(int accountId, int orgId) {
        JsonObject stored = preferences.get(accountId + "/" + orgId);
        return stored != null ? stored : defaultPreferences();
    }

    /** Mute of the account, or null when none is running. */
    Instant muteOf(int accountId) {
        Instant endsAt = mutes.get(accountId);
        if (endsAt != null && !endsAt.isAfter(now())) {
            mutes.remove(accountId);
            return null;
        }
        return endsAt;
    }

    // ===== sockets =====

    static String envelope(String channel, String event, JsonElement payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("channel", channel);
        envelope.addProperty("event", event);
        envelope.add("payload", payload == null ? JsonNull.INSTANCE : payload);
        return envelope.toString();
    }

    /** Sends the frame to the open sockets that pass the test. */
    void send(String frame, Predicate<Socket> to) {
        for (Socket socket : sockets) {
            if (to.test(socket)) {
                socket.webSocket.send(frame);
            }
        }
    }

    /** Sends to the sockets of the channel's subscribers. */
    void broadcastToChannel(Channel channel, String event, JsonElement payload) {
        send(envelope(channel.type + "/" + channel.id, event, payload),
                s -> s.orgId == channel.orgId && channel.subscriberIds.contains(s.accountId));
    }

    /** Sends the subscription's new state to its account's sockets in its organization. */
    void sendSubscription(Subscription subscription) {
        send(envelope(subscription.channelType + "/" + subscription.channelId, "subscription:update",
                subscriptionJson(subscription)), s -> s.accountId == subscription.accountId && s.orgId == subscription.orgId);
    }

    void removeSocket(WebSocket webSocket) {
        for (Iterator<Socket> it = sockets.iterator(); it.hasNext(); ) {
            if (it.next().webSocket == webSocket) {
                it.remove();
            }
        }
    }

    // ===== JSON =====

    static String string(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static JsonArray ints(List<Integer> values) {
        JsonArray array = new JsonArray();
        for (Integer value : values) {
            array.add(new JsonPrimitive(value));
        }
        return array;
    }

    /** The keys the app reads: id, name, email and the avatar sizes it shows. */
    JsonObject accountJson(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("name", account.name);
        json.addProperty("email", account.email);
        for (String size : new String[]{"medium", "large", "extra_large"}) {
            json.addProperty("avatar_" + size + "_2x_url",
                    baseUrl + "/avatars/" + account.id + "/" + size + "_2x.png?v=" + account.avatarVersion);
        }
        return json;
    }

    static JsonObject channelJson(Channel channel) {
        JsonObject json = new JsonObject();
        json.addProperty("id", channel.id);
        json.addProperty("created_at", channel.createdAt);
        json.addProperty("organization_id", channel.orgId);
        if (channel.type.equals(CHATS)) {
            json.addProperty("name", channel.name);
            json.addProperty("topic", channel.topic);
            json.addProperty("invite_only", channel.inviteOnly);
        }
        json.add("subscriber_ids", ints(channel.subscriberIds));
        return json;
    }

    JsonObject messageJson(Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("id", message.id);
        json.addProperty("channel_id", message.channelId);
        json.addProperty("account_id", message.accountId);
        json.addProperty("type", message.type);
        json.addProperty("content", message.content);
        json.add("content_references", message.contentReferences.deepCopy());
        json.addProperty("created_at", message.createdAt);
        json.addProperty("updated_at", message.updatedAt);
        json.add("liker_ids", ints(message.likerIds));
        json.add("mentioned_account_ids", ints(message.mentionedAccountIds));
        json.addProperty("file_id", message.fileId);
        json.add("file", message.fileId == null ? JsonNull.INSTANCE : fileJson(message.fileId));
        json.add("embeds", message.embeds.deepCopy());
        return json;
    }

    /** Stores an uploaded object under its key. */
    StoredObject storeObject(String key, String fileName, String contentType, byte[] bytes) {
        StoredObject object = new StoredObject();
        object.key = key;
        object.fileName = fileName;
        object.contentType = contentType;
        object.bytes = bytes;
        objects.put(key, object);
        return object;
    }

    /** Makes a file of an uploaded object; returns the file's id. */
    String addFile(StoredObject object) {
        String id = newId();
        files.put(id, object);
        return id;
    }

    JsonObject fileJson(String fileId) {
        StoredObject file = files.get(fileId);
        JsonObject json = new JsonObject();
        json.addProperty("id", fileId);
        json.addProperty("name", file.fileName);
        json.addProperty("content_type", file.contentType);
        json.addProperty("size", file.bytes.length);
        json.addProperty("download_url", baseUrl + "/files/" + fileId + "/download");
        boolean image = file.contentType.startsWith("image/");
        json.add("preview_url", image ? new JsonPrimitive(objectUrl(file.key) + "?size={preview_size}") : JsonNull.INSTANCE);
        json.addProperty("source", "upload");
        json.addProperty("source_id", file.key);
        return json;
    }

    String objectUrl(String key) {
        return okhttp3.HttpUrl.parse(baseUrl).newBuilder().addPathSegment("uploads").addPathSegments(key).build().toString();
    }

    static JsonObject subscriptionJson(Subscription subscription) {
        JsonObject json = new JsonObject();
        json.addProperty("id", subscription.id);
        json.addProperty("organization_id", subscription.orgId);
        json.addProperty("account_id", subscription.accountId);
        json.addProperty("channel_id", subscription.channelId);
        json.addProperty("channel_type", subscription.channelType);
        json.addProperty("visible", subscription.visible);
        json.addProperty("position", subscription.position);
        return json;
    }

    static JsonObject statusJson(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("status", account.status);
        json.addProperty("status_message", account.statusMessage);
        return json;
    }

    static JsonObject muteJson(int accountId, Instant endsAt) {
        JsonObject mute = new JsonObject();
        mute.addProperty("account_id", accountId);
        mute.addProperty("ends_at", MICROS.format(endsAt));
        return mute;
    }

    static JsonObject deviceJson(Device device) {
        JsonObject json = new JsonObject();
        json.addProperty("id", device.id);
        json.addProperty("account_id", device.accountId);
        json.addProperty("uuid", device.uuid);
        json.addProperty("platform", device.platform);
        json.addProperty("client_type", device.clientType);
        json.addProperty("payload_version", device.payloadVersion);
        return json;
    }

    /** Registers the device (a uuid registered before is replaced). */
    Device addDevice(int accountId, String uuid, String platform, String clientType, String payloadVersion) {
        devices.removeIf(d -> d.uuid.equals(uuid));
        Device device = new Device();
        device.id = nextDeviceId++;
        device.accountId = accountId;
        device.uuid = uuid;
        device.platform = platform;
        device.clientType = clientType;
        device.payloadVersion = payloadVersion;
        devices.add(device);
        return device;
    }
}
