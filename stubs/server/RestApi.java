/*
 * Part of the chat server stand-in (see ChatServer): answers every HTTP request from the state in
 * ServerState: sign-in, the REST API the app's ChatApiClient and FlowApiClient call, the avatar
 * upload, the S3-style upload form and object store, file downloads and the socket upgrade.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Answers each request MockWebServer hands it. dispatch copies the body, holds the ServerState
 * lock for the whole call and maps the bearer token to an account. route then picks the first
 * method and path pattern that match, and any RuntimeException becomes a 400 JSON error. The
 * sign-in, upload form and object store follow OAuth 2.0 and S3 only as far as the routes below
 * note.
 */
final class RestApi extends Dispatcher {

    private final ServerState state;

    RestApi(ServerState state) {
        this.state = state;
    }

    /** One request with what the routes read from it. */
    private static final class Call {
        String method, path;
        HttpUrl url;
        RecordedRequest request;
        byte[] body;
        Integer accountId;
        Matcher match;

        int intGroup(int i) {
            return Integer.parseInt(match.group(i));
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8);
            JsonElement element = text.trim().isEmpty() ? null : new JsonParser().parse(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Call call = new Call();
        call.request = request;
        call.method = request.getMethod();
        call.url = request.getRequestUrl();
        call.path = call.url.encodedPath();
        call.body = request.getBody().clone().readByteArray();
        synchronized (state) {
            call.accountId = accountOf(request);
            try {
                return route(call);
            } catch (RuntimeException e) {
                // a body the server can't read
                return error(400, "bad_request", String.valueOf(e.getMessage()));
            }
        }
    }

    private Integer accountOf(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        return authorization == null ? null : state.tokens.get(authorization.replaceFirst("^Bearer ", ""));
    }

    private boolean is(Call call, String method, String pathPattern) {
        if (!call.method.equals(method)) {
            return false;
        }
        Matcher matcher = Pattern.compile(pathPattern).matcher(call.path);
        if (matcher.matches()) {
            call.match = matcher;
            return true;
        }
        return false;
    }

    private MockResponse route(Call call) {
        if (state.failingPath != null && call.path.matches(state.failingPath)) {
            return error(state.failingCode, "server_error", "The server failed.");
        }
        // ===== without a token =====
        if (is(call, "GET", "/oauth/authorize")) return authorize(call);
        if (is(call, "POST", "/oauth/token")) return token(call);
        if (is(call, "POST", "/uploads/?")) return uploadObject(call);
        if (is(call, "GET", "/uploads/(.+)")) return getObject(call);
        if (is(call, "GET", "/avatars/(\\d+)/([a-z_0-9]+)\\.png")) return avatar(call);
        if (is(call, "GET", "/files/([0-9a-f]+)/download")) return download(call);

        if (call.accountId == null) {
            return error(401, "unauthorized", "A valid bearer token is required.");
        }
        int me = call.accountId;

        // ===== account and organizations =====
        if (is(call, "GET", "/account")) return accountResponse(me);
        if (is(call, "PUT", "/account")) return updateAccount(call, me);
        if (is(call, "GET", "/organizations")) return organizations(me);
        if (is(call, "POST", "/mute")) return createMute(call, me);
        if (is(call, "GET", "/mute")) return getMute(me);
        if (is(call, "DELETE", "/mute")) return deleteMute(me);
        if (is(call, "POST", "/devices")) return createDevice(call, me);
        if (is(call, "DELETE", "/devices")) return deleteDevice(call, me);

        if (call.path.startsWith("/organizations/")) {
            Matcher org = Pattern.compile("/organizations/(\\d+)/.*").matcher(call.path);
            if (!org.matches() || !state.isMember(Integer.parseInt(org.group(1)), me)) {
                return error(404, "not_found", "No such organization.");
            }
        }
        if (is(call, "GET", "/organizations/(\\d+)/socket")) return socket(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/roles")) return roles(call.intGroup(1));
        if (is(call, "GET", "/organizations/(\\d+)/(chats|direct_messages)")) return channels(call, me);
        if (is(call, "POST", "/organizations/(\\d+)/chats")) return createChat(call, me);
        if (is(call, "PUT", "/organizations/(\\d+)/chats/([0-9a-z]+)")) return updateChat(call, me);
        if (is(call, "POST", "/organizations/(\\d+)/direct_messages")) return createDm(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/channels/([0-9a-zA-Z]+)/messages")) return history(call, me);
        if (is(call, "POST", "/organizations/(\\d+)/messages")) return postMessage(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/recent_messages")) return recentMessages(call.intGroup(1), me);
        if (is(call, "GET", "/organizations/(\\d+)/read_receipts")) return readReceipts(call.intGroup(1), me);
        if (is(call, "GET", "/organizations/(\\d+)/subscriptions")) return subscriptions(call.intGroup(1), me);
        if (is(call, "PUT", "/organizations/(\\d+)/subscriptions/(\\d+)")) return updateSubscription(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/notification_preferences")) return json(200, preferencesList(call.intGroup(1), me));
        if (is(call, "PUT", "/organizations/(\\d+)/notification_preferences")) return updatePreferences(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/(chats|direct_messages)/([0-9a-zA-Z]+)/notification_preferences")) {
            return channelPreferences(call, me, false);
        }
        if (is(call, "PUT", "/organizations/(\\d+)/(chats|direct_messages)/([0-9a-zA-Z]+)/notification_preferences")) {
            return channelPreferences(call, me, true);
        }
        if (is(call, "GET", "/organizations/(\\d+)/files/upload_parameters")) return uploadParameters(call.intGroup(1));
        if (is(call, "POST", "/organizations/(\\d+)/files")) return createFile(call);
        return error(404, "not_found", "No route for " + call.method + " " + call.path);
    }

    // ===== responses =====

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static MockResponse wrap(int code, String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        return json(code, body);
    }

    private static MockResponse error(int code, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return json(code, body);
    }

    private static MockResponse noContent() {
        return new MockResponse().setResponseCode(204);
    }

    private static MockResponse xml(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/xml")
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
    }

    /** An object store error; the app shows its code. */
    private static MockResponse s3Error(int code, String errorCode) {
        return xml(code, "<Error><Code>" + errorCode + "</Code></Error>");
    }

    // ===== sign-in =====

    /** The seeded user signs in: redirects with a code good for one exchange. */
    private MockResponse authorize(Call call) {
        String code = state.newId();
        state.codes.put(code, ChatServer.USER_ID);
        return new MockResponse().setResponseCode(302)
                .setHeader("Location", call.url.queryParameter("redirect_uri") + "?code=" + code);
    }

    /**
     * Only grant_type and the one-time code are checked. RFC 6749 has the token endpoint check
     * redirect_uri against the authorization request and authenticate confidential clients; this
     * ignores both, and the answer carries no expires_in.
     */
    private MockResponse token(Call call) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(call.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        Integer accountId = state.codes.remove(form.get("code"));
        if (!"authorization_code".equals(form.get("grant_type")) || accountId == null) {
            return error(400, "invalid_grant", "The authorization code is invalid or used.");
        }
        String token = state.newSecret();
        state.tokens.put(token, accountId);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        return json(200, body);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===== account =====

    private MockResponse accountResponse(int accountId) {
        return wrap(200, "account", state.accountJson(state.accounts.get(accountId)));
    }

    /** A multipart body sets the avatar (account[avatar]); a JSON one the name. */
    private MockResponse updateAccount(Call call, int me) {
        ServerState.Account account = state.accounts.get(me);
        List<Multipart.Part> parts = Multipart.parse(call.request.getHeader("Content-Type"), call.body);
        if (parts != null) {
            account.avatar = Multipart.find(parts, "account[avatar]").bytes;
            account.avatarVersion++;
        } else {
            String name = ServerState.string(call.json().getAsJsonObject("account"), "name");
            if (name == null || name.trim().isEmpty()) {
                return error(422, "unprocessable_entity", "name can't be blank.");
            }
            account.name = name;
        }
        return accountResponse(me);
    }

    private MockResponse avatar(Call call) {
        return new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(state.accounts.get(call.intGroup(1)).avatar));
    }

    private MockResponse organizations(int me) {
        JsonArray organizations = new JsonArray();
        for (ServerState.Org org : state.orgs.values()) {
            if (org.memberIds.contains(me)) {
                JsonObject json = new JsonObject();
                json.addProperty("id", org.id);
                json.addProperty("name", org.name);
                organizations.add(json);
            }
        }
        return wrap(200, "organizations", organizations);
    }

    /** A role ({"account_id"}) and the account of each member. */
    private MockResponse roles(int orgId) {
        JsonArray roles = new JsonArray();
        JsonArray accounts = new JsonArray();
        for (Integer memberId : state.orgs.get(orgId).memberIds) {
            JsonObject role = new JsonObject();
            role.addProperty("account_id", memberId);
            roles.add(role);
            accounts.add(state.accountJson(state.accounts.get(memberId)));
        }
        JsonObject body = new JsonObject();
        body.add("roles", roles);
        body.add("accounts", accounts);
        return json(200, body);
    }

    // ===== channels =====

    /** The organization's chat rooms or DMs (by the path) that the user may see. */
    private MockResponse channels(Call call, int me) {
        String type = call.match.group(2);
        JsonArray channels = new JsonArray();
        for (ServerState.Channel channel : state.channels.values()) {
            if (channel.type.equals(type) && state.visibleChannel(call.intGroup(1), me, channel.id) != null) {
                channels.add(ServerState.channelJson(channel));
            }
        }
        return wrap(200, type, channels);
    }

    private MockResponse createChat(Call call, int me) {
        JsonObject chat = call.json().getAsJsonObject("chat");
        String name = ServerState.string(chat, "name");
        if (name == null || name.trim().isEmpty()) {
            return error(422, "unprocessable_entity", "name can't be blank.");
        }
        // the creator is the one subscriber (the app sends just that id)
        boolean inviteOnly = chat.has("invite_only") && chat.get("invite_only").getAsBoolean();
        ServerState.Channel channel = state.addChannel(ServerState.CHATS, call.intGroup(1), name.trim(),
                ServerState.string(chat, "topic"), inviteOnly, Collections.singletonList(me));
        return wrap(201, "chat", ServerState.channelJson(channel));
    }

    private MockResponse updateChat(Call call, int me) {
        ServerState.Channel channel = state.visibleChannel(call.intGroup(1), me, call.match.group(2));
        if (channel == null || !channel.type.equals(ServerState.CHATS)) {
            return error(404, "not_found", "No such chat.");
        }
        JsonObject chat = call.json().getAsJsonObject("chat");
        String name = ServerState.string(chat, "name");
        if (name == null || name.trim().isEmpty()) {
            return error(422, "unprocessable_entity", "name can't be blank.");
        }
        channel.name = name.trim();
        channel.topic = ServerState.string(chat, "topic");
        channel.inviteOnly = chat.get("invite_only").getAsBoolean();
        return wrap(200, "chat", ServerState.channelJson(channel));
    }

    /** Creates the DM of exactly these subscribers, or answers the existing one (shown again to the asker). */
    private MockResponse createDm(Call call, int me) {
        int orgId = call.intGroup(1);
        Set<Integer> subscribers = new HashSet<>();
        for (JsonElement id : call.json().getAsJsonObject("direct_message").getAsJsonArray("subscriber_ids")) {
            subscribers.add(id.getAsInt());
        }
        ServerState.Channel channel = state.findDm(orgId, subscribers);
        if (channel == null) {
            channel = state.addChannel(ServerState.DMS, orgId, null, null, true, new ArrayList<>(subscribers));
            return wrap(201, "direct_message", ServerState.channelJson(channel));
        }
        state.showAgain(state.subscriptionOf(me, channel.id));
        return wrap(200, "direct_message", ServerState.channelJson(channel));
    }

    // ===== messages =====

    /**
     * A page of at most {@code limit} messages, newest first: the newest ones, or those created at
     * or before {@code before}. The Link header names the older page (rel="prev") when there is one.
     */
    private MockResponse history(Call call, int me) {
        int orgId = call.intGroup(1);
        ServerState.Channel channel = state.visibleChannel(orgId, me, call.match.group(2));
        if (channel == null) {
            return error(404, "not_found", "No such channel.");
        }
        int limit = Integer.parseInt(call.url.queryParameter("limit"));
        String before = call.url.queryParameter("before");
        List<ServerState.Message> all = channel.messages; // oldest first
        int to = all.size(); // page = all[from, to)
        if (before != null) {
            Instant beforeTime = Instant.parse(before);
            while (to > 0 && Instant.parse(all.get(to - 1).createdAt).isAfter(beforeTime)) {
                to--;
            }
        }
        int from = Math.max(0, to - limit);
        JsonArray page = new JsonArray();
        for (int i = to - 1; i >= from; i--) {
            page.add(state.messageJson(all.get(i)));
        }
        MockResponse response = wrap(200, "messages", page);
        if (from > 0) {
            HttpUrl prev = HttpUrl.parse(state.baseUrl).newBuilder()
                    .addPathSegments("organizations/" + orgId + "/channels/" + channel.id + "/messages")
                    .addQueryParameter("limit", String.valueOf(limit))
                    .addQueryParameter("before", all.get(from).createdAt).build();
            response.setHeader("Link", "<" + prev + ">; rel=\"prev\"");
        }
        return response;
    }

    /** A text message, or a file_shared one of a created file (its name is the content when none is sent). */
    private MockResponse postMessage(Call call, int me) {
        JsonObject message = call.json().getAsJsonObject("message");
        ServerState.Channel channel = state.visibleChannel(call.intGroup(1), me, ServerState.string(message, "channel_id"));
        if (channel == null) {
            return error(404, "not_found", "No such channel.");
        }
        String type = ServerState.string(message, "type");
        String content = ServerState.string(message, "content");
        String fileId = null;
        if (type.equals("file_shared")) {
            fileId = ServerState.string(message, "file_id");
            if (content == null) {
                content = state.files.get(fileId).fileName;
            }
        } else if (content == null || content.isEmpty()) {
            return error(422, "unprocessable_entity", "content can't be blank.");
        }
        ServerState.Message created = state.createMessage(channel, me, type, content, message.get("content_references"), fileId);
        return wrap(201, "message", state.messageJson(created));
    }

    private MockResponse recentMessages(int orgId, int me) {
        JsonArray messages = new JsonArray();
        for (ServerState.Channel channel : state.channels.values()) {
            if (channel.orgId == orgId && channel.subscriberIds.contains(me) && !channel.messages.isEmpty()) {
                messages.add(state.messageJson(channel.messages.get(channel.messages.size() - 1)));
            }
        }
        return wrap(200, "messages", messages);
    }

    private MockResponse readReceipts(int orgId, int me) {
        JsonObject receipts = new JsonObject();
        Map<String, String> mine = state.readReceipts.get(me);
        if (mine != null) {
            for (Map.Entry<String, String> entry : mine.entrySet()) {
                if (state.channels.get(entry.getKey()).orgId == orgId) {
                    receipts.addProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        return json(200, receipts);
    }

    // ===== subscriptions =====

    private MockResponse subscriptions(int orgId, int me) {
        JsonArray subscriptions = new JsonArray();
        for (ServerState.Subscription subscription : state.subscriptions) {
            if (subscription.orgId == orgId && subscription.accountId == me) {
                subscriptions.add(ServerState.subscriptionJson(subscription));
            }
        }
        return wrap(200, "subscriptions", subscriptions);
    }

    /** Sets visible and position; the account's sockets learn of it. */
    private MockResponse updateSubscription(Call call, int me) {
        int id = call.intGroup(2);
        for (ServerState.Subscription subscription : state.subscriptions) {
            if (subscription.id == id && subscription.orgId == call.intGroup(1) && subscription.accountId == me) {
                JsonObject changes = call.json().getAsJsonObject("subscription");
                subscription.visible = changes.get("visible").getAsBoolean();
                subscription.position = changes.get("position").getAsInt();
                state.sendSubscription(subscription);
                return noContent();
            }
        }
        return error(404, "not_found", "No such subscription.");
    }

    // ===== notification preferences and mute =====

    private JsonObject preferencesList(int orgId, int me) {
        JsonArray channelPreferences = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : state.channelPreferences.entrySet()) {
            String[] key = entry.getKey().split("/");
            ServerState.Channel channel = state.channels.get(key[1]);
            if (Integer.parseInt(key[0]) == me && channel.orgId == orgId) {
                JsonObject item = new JsonObject();
                item.addProperty("id", channel.id);
                item.addProperty("type", channel.type);
                item.add("preferences", entry.getValue().deepCopy());
                channelPreferences.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("preferences", state.preferencesOf(me, orgId).deepCopy());
        body.add("channel_preferences", channelPreferences);
        return body;
    }

    /** Each value sent is stored; a value left out (null) goes back to the default. */
    private MockResponse updatePreferences(Call call, int me) {
        int orgId = call.intGroup(1);
        JsonObject sent = call.json().getAsJsonObject("preferences");
        JsonObject stored = ServerState.defaultPreferences();
        for (String key : new ArrayList<>(stored.keySet())) {
            JsonElement value = sent.get(key);
            if (value != null && !value.isJsonNull()) {
                stored.add(key, value);
            }
        }
        state.preferences.put(me + "/" + orgId, stored);
        return json(200, preferencesList(orgId, me));
    }

    /** The user's preferences for one channel ({"everything", "mention", "mute"}, null where unset). */
    private MockResponse channelPreferences(Call call, int me, boolean update) {
        ServerState.Channel channel = state.visibleChannel(call.intGroup(1), me, call.match.group(3));
        if (channel == null || !channel.type.equals(call.match.group(2))) {
            return error(404, "not_found", "No such channel.");
        }
        String key = me + "/" + channel.id;
        JsonObject stored = state.channelPreferences.get(key);
        if (update || stored == null) {
            JsonObject sent = update ? call.json().getAsJsonObject("preferences") : null;
            stored = new JsonObject();
            for (String field : new String[]{"everything", "mention", "mute"}) {
                JsonElement value = sent == null ? null : sent.get(field);
                stored.add(field, value == null ? JsonNull.INSTANCE : value);
            }
            if (update) {
                state.channelPreferences.put(key, stored);
            }
        }
        return wrap(200, "preferences", stored.deepCopy());
    }

    /** Starts the focus mode until ends_at; the account's sockets learn of it. */
    private MockResponse createMute(Call call, int me) {
        Instant end = Instant.parse(ServerState.string(call.json().getAsJsonObject("mute"), "ends_at"));
        state.mutes.put(me, end);
        JsonObject mute = ServerState.muteJson(me, end);
        state.send(ServerState.envelope("mute", "mute:create", mute), s -> s.accountId == me);
        return wrap(201, "mute", mute);
    }

    private MockResponse getMute(int me) {
        Instant end = state.muteOf(me);
        return end == null ? error(404, "not_found", "No mute is running.") : wrap(200, "mute", ServerState.muteJson(me, end));
    }

    private MockResponse deleteMute(int me) {
        Instant end = state.muteOf(me);
        if (end == null) {
            return error(404, "not_found", "No mute is running.");
        }
        state.mutes.remove(me);
        state.send(ServerState.envelope("mute", "mute:destroy", ServerState.muteJson(me, end)), s -> s.accountId == me);
        return noContent();
    }

    // ===== devices =====

    private MockResponse createDevice(Call call, int me) {
        JsonObject device = call.json().getAsJsonObject("device");
        ServerState.Device created = state.addDevice(me, ServerState.string(device, "uuid"), ServerState.string(device, "platform"),
                ServerState.string(device, "client_type"), ServerState.string(device, "payload_version"));
        return wrap(201, "device", ServerState.deviceJson(created));
    }

    private MockResponse deleteDevice(Call call, int me) {
        String uuid = ServerState.string(call.json().getAsJsonObject("device"), "uuid");
        boolean removed = state.devices.removeIf(d -> d.accountId == me && d.uuid.equals(uuid));
        return removed ? noContent() : error(404, "not_found", "No such device.");
    }

    // ===== files =====

    /** An S3-style POST form: the policy (base64 JSON) sets an expiry, the signature is its HMAC. */
    private MockResponse uploadParameters(int orgId) {
        // The policy holds only an expiration, while an S3 POST policy must also list conditions
        // that S3 matches against the form fields.
        JsonObject policy = new JsonObject();
        policy.addProperty("expiration", ServerState.MILLIS.format(state.now().plus(1, ChronoUnit.HOURS)));
        String encodedPolicy = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject fields = new JsonObject();
        // A fixed access key id that uploadObject never reads back, whereas S3 uses the id to find
        // the secret that checks the signature.
        fields.addProperty("AWSAccessKeyId", "STANDINACCESSKEY");
        fields.addProperty("key", orgId + "/" + state.newId() + "/${filename}");
        fields.addProperty("acl", "public-read");
        fields.addProperty("policy", encodedPolicy);
        fields.addProperty("signature", state.hmac(encodedPolicy));
        fields.addProperty("success_action_status", "201");
        JsonObject form = new JsonObject();
        form.addProperty("url", state.baseUrl + "/uploads");
        form.add("fields", fields);
        return wrap(200, "form", form);
    }

    /** The object store's form upload: checks the signed policy, stores the file under its key. */
    private MockResponse uploadObject(Call call) {
        // Only the signature over the policy and the policy's expiration are checked. Unlike S3,
        // no form field is matched against policy conditions.
        List<Multipart.Part> parts = Multipart.parse(call.request.getHeader("Content-Type"), call.body);
        String policy = Multipart.find(parts, "policy").text();
        if (!state.hmac(policy).equals(Multipart.find(parts, "Signature").text())) {
            return s3Error(403, "SignatureDoesNotMatch");
        }
        JsonObject policyJson = new JsonParser().parse(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8))
                .getAsJsonObject();
        if (!Instant.parse(ServerState.string(policyJson, "expiration")).isAfter(state.now())) {
            return s3Error(403, "AccessDenied");
        }
        Multipart.Part file = Multipart.find(parts, "file");
        String key = Multipart.find(parts, "key").text().replace("${filename}", file.fileName);
        state.storeObject(key, file.fileName, Multipart.find(parts, "Content-Type").text(), file.bytes);
        // S3 answers a form upload with success_action_status 201 with Location, Bucket, Key and
        // ETag; this answer carries only Key.
        return xml(201, "<PostResponse><Key>" + key.replace("&", "&amp;").replace("<", "&lt;") + "</Key></PostResponse>");
    }

    /**
     * A stored object. Objects are public-read; a signed (Expires/Signature) link that also
     * carries an Authorization header is refused, as an object store refuses two ways of
     * authentication at once.
     */
    private MockResponse getObject(Call call) {
        String key = String.join("/", call.url.pathSegments().subList(1, call.url.pathSize()));
        ServerState.StoredObject object = state.objects.get(key);
        String expires = call.url.queryParameter("Expires");
        String signature = call.url.queryParameter("Signature");
        // The signed string is the key, a newline and Expires. S3 query authentication signs the
        // method, content headers, Expires and resource path, and also needs an AWSAccessKeyId
        // parameter. Here a link with Expires but no Signature is served like an unsigned one.
        if (signature != null && (call.request.getHeader("Authorization") != null
                || !state.hmac(key + "\n" + expires).equals(signature) || Long.parseLong(expires) < state.now().getEpochSecond())) {
            return s3Error(403, "AccessDenied");
        }
        if (object == null) {
            return s3Error(404, "NoSuchKey");
        }
        return new MockResponse().setHeader("Content-Type", object.contentType).setBody(new Buffer().write(object.bytes));
    }

    /** Makes a file of the uploaded object named by source_id. */
    private MockResponse createFile(Call call) {
        ServerState.StoredObject object = state.objects.get(ServerState.string(call.json().getAsJsonObject("file"), "source_id"));
        if (object == null) {
            return error(422, "unprocessable_entity", "source_id names no uploaded object.");
        }
        return wrap(201, "file", state.fileJson(state.addFile(object)));
    }

    /** Redirects to a signed link of the file's object, good for ten minutes. */
    private MockResponse download(Call call) {
        ServerState.StoredObject file = state.files.get(call.match.group(1));
        if (file == null) {
            return error(404, "not_found", "No such file.");
        }
        String expires = String.valueOf(state.now().plus(10, ChronoUnit.MINUTES).getEpochSecond());
        String location = HttpUrl.parse(state.objectUrl(file.key)).newBuilder()
                .addQueryParameter("Expires", expires)
                .addQueryParameter("Signature", state.hmac(file.key + "\n" + expires)).build().toString();
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    // ===== socket =====

    private MockResponse socket(Call call, int me) {
        return new MockResponse().withWebSocketUpgrade(new SocketSession(state, call.intGroup(1), me));
    }
}
