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
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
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

final class RestApi extends Dispatcher {

    static final int PAGE_LINK_LIMIT = 50;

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
        String token = null;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            token = authorization.substring("Bearer ".length()).trim();
        } else if (request.getRequestUrl().queryParameter("access_token") != null) {
            token = request.getRequestUrl().queryParameter("access_token");
        }
        return token == null ? null : state.tokens.get(token);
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
        if (is(call, "GET", "/account")) return accountResponse(200, me);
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
        if (is(call, "GET", "/organizations/(\\d+)/chats")) return chats(call.intGroup(1), me);
        if (is(call, "POST", "/organizations/(\\d+)/chats")) return createChat(call, me);
        if (is(call, "PUT", "/organizations/(\\d+)/chats/([0-9a-z]+)")) return updateChat(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/direct_messages")) return directMessages(call.intGroup(1), me);
        if (is(call, "POST", "/organizations/(\\d+)/direct_messages")) return createDm(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/channels/([0-9a-zA-Z]+)/messages")) return history(call, me);
        if (is(call, "POST", "/organizations/(\\d+)/messages")) return postMessage(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/recent_messages")) return recentMessages(call.intGroup(1), me);
        if (is(call, "GET", "/organizations/(\\d+)/read_receipts")) return readReceipts(call.intGroup(1), me);
        if (is(call, "GET", "/organizations/(\\d+)/subscriptions")) return subscriptions(call.intGroup(1), me);
        if (is(call, "PUT", "/organizations/(\\d+)/subscriptions/(\\d+)")) return updateSubscription(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/notification_preferences")) return preferences(call.intGroup(1), me);
        if (is(call, "PUT", "/organizations/(\\d+)/notification_preferences")) return updatePreferences(call, me);
        if (is(call, "GET", "/organizations/(\\d+)/(chats|direct_messages)/([0-9a-zA-Z]+)/notification_preferences")) {
            return channelPreferences(call, me, false);
        }
        if (is(call, "PUT", "/organizations/(\\d+)/(chats|direct_messages)/([0-9a-zA-Z]+)/notification_preferences")) {
            return channelPreferences(call, me, true);
        }
        if (is(call, "GET", "/organizations/(\\d+)/files/upload_parameters")) return uploadParameters(call.intGroup(1), me);
        if (is(call, "POST", "/organizations/(\\d+)/files")) return createFile(call, me);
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

    static MockResponse error(int code, String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return json(code, body);
    }

    private static MockResponse noContent() {
        return new MockResponse().setResponseCode(204);
    }

    private static MockResponse xml(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/xml").setBody(body);
    }

    private static MockResponse s3Error(int code, String errorCode, String message) {
        return xml(code, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + errorCode + "</Code><Message>"
                + message + "</Message></Error>");
    }

    // ===== sign-in =====

    private MockResponse authorize(Call call) {
        String clientId = call.url.queryParameter("client_id");
        String redirectUri = call.url.queryParameter("redirect_uri");
        if (clientId == null || redirectUri == null || !"code".equals(call.url.queryParameter("response_type"))) {
            return error(400, "invalid_request", "client_id, redirect_uri and response_type=code are required.");
        }
        // the seeded user signs in; the code is good for one exchange within ten minutes
        ServerState.AuthCode code = new ServerState.AuthCode();
        code.accountId = ChatServer.USER_ID;
        code.clientId = clientId;
        code.redirectUri = redirectUri;
        code.expiresAt = state.now().plus(10, ChronoUnit.MINUTES);
        String value = state.newId();
        state.codes.put(value, code);
        String clientState = call.url.queryParameter("state");
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + value
                + (clientState == null ? "" : "&state=" + encode(clientState));
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    private MockResponse token(Call call) {
        Map<String, String> form = new LinkedHashMap<>();
        String contentType = call.request.getHeader("Content-Type");
        if (contentType != null && contentType.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> entry : call.json().entrySet()) {
                form.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
        } else {
            for (String pair : new String(call.body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        ServerState.AuthCode code = form.get("code") == null ? null : state.codes.remove(form.get("code"));
        if (!"authorization_code".equals(form.get("grant_type")) || code == null || code.expiresAt.isBefore(state.now())
                || !code.clientId.equals(form.get("client_id")) || !code.redirectUri.equals(form.get("redirect_uri"))) {
            return error(400, "invalid_grant", "The authorization code is invalid, used or expired.");
        }
        String token = state.newSecret();
        state.tokens.put(token, code.accountId);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        body.addProperty("scope", "full_access");
        body.addProperty("created_at", state.now().getEpochSecond());
        return json(200, body);
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===== account =====

    private MockResponse accountResponse(int code, int accountId) {
        return wrap(code, "account", state.accountJson(state.accounts.get(accountId)));
    }

    private MockResponse updateAccount(Call call, int me) {
        ServerState.Account account = state.accounts.get(me);
        List<Multipart.Part> parts = Multipart.parse(call.request.getHeader("Content-Type"), call.body);
        if (parts != null) {
            Multipart.Part avatar = Multipart.find(parts, "account[avatar]");
            if (avatar == null || avatar.bytes.length == 0) {
                return error(422, "unprocessable_entity", "account[avatar] is missing.");
            }
            account.avatar = avatar.bytes;
            account.avatarFileName = avatar.fileName;
            account.avatarType = avatar.contentType != null ? avatar.contentType : "image/png";
            account.avatarVersion++;
            return accountResponse(200, me);
        }
        JsonObject changes = call.json().getAsJsonObject("account");
        if (changes == null) {
            return error(422, "unprocessable_entity", "account is missing.");
        }
        String name = ServerState.string(changes, "name");
        if (changes.has("name") && (name == null || name.trim().isEmpty())) {
            return error(422, "unprocessable_entity", "name can't be blank.");
        }
        if (name != null) {
            account.name = name;
        }
        if (ServerState.string(changes, "email") != null) {
            account.email = ServerState.string(changes, "email");
        }
        return accountResponse(200, me);
    }

    private MockResponse avatar(Call call) {
        ServerState.Account account = state.accounts.get(call.intGroup(1));
        if (account == null) {
            return error(404, "not_found", "No such account.");
        }
        return new MockResponse().setHeader("Content-Type", account.avatarType).setBody(new Buffer().write(account.avatar));
    }

    private MockResponse organizations(int me) {
        JsonArray organizations = new JsonArray();
        for (ServerState.Org org : state.orgs.values()) {
            if (state.isMember(org.id, me)) {
                organizations.add(ServerState.orgJson(org));
            }
        }
        return wrap(200, "organizations", organizations);
    }

    private MockResponse roles(int orgId) {
        JsonArray roles = new JsonArray();
        JsonArray accounts = new JsonArray();
        for (ServerState.Role role : state.orgs.get(orgId).roles.values()) {
            roles.add(state.roleJson(role));
            accounts.add(state.accountJson(state.accounts.get(role.accountId)));
        }
        JsonObject body = new JsonObject();
        body.add("roles", roles);
        body.add("accounts", accounts);
        return json(200, body);
    }

    // ===== channels =====

    private MockResponse chats(int orgId, int me) {
        JsonArray chats = new JsonArray();
        for (ServerState.Channel channel : state.channels.values()) {
            if (channel.type.equals(ServerState.CHATS) && state.visibleChannel(orgId, me, channel.id) != null) {
                chats.add(ServerState.channelJson(channel));
            }
        }
        return wrap(200, "chats", chats);
    }

    private MockResponse directMessages(int orgId, int me) {
        JsonArray dms = new JsonArray();
        for (ServerState.Channel channel : state.channels.values()) {
            if (channel.type.equals(ServerState.DMS) && state.visibleChannel(orgId, me, channel.id) != null) {
                dms.add(ServerState.channelJson(channel));
            }
        }
        return wrap(200, "direct_messages", dms);
    }

    private MockResponse createChat(Call call, int me) {
        int orgId = call.intGroup(1);
        JsonObject chat = call.json().getAsJsonObject("chat");
        String name = ServerState.string(chat, "name");
        if (name == null || name.trim().isEmpty()) {
            return error(422, "unprocessable_entity", "name can't be blank.");
        }
        List<Integer> subscribers = new ArrayList<>();
        subscribers.add(me);
        JsonElement ids = chat.get("subscriber_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (!subscribers.contains(id.getAsInt()) && state.isMember(orgId, id.getAsInt())) {
                    subscribers.add(id.getAsInt());
                }
            }
        }
        boolean inviteOnly = chat.has("invite_only") && chat.get("invite_only").getAsBoolean();
        ServerState.Channel channel = state.addChannel(ServerState.CHATS, orgId, name.trim(),
                ServerState.string(chat, "topic"), inviteOnly, subscribers);
        return wrap(201, "chat", ServerState.channelJson(channel));
    }

    private MockResponse updateChat(Call call, int me) {
        ServerState.Channel channel = state.visibleChannel(call.intGroup(1), me, call.match.group(2));
        if (channel == null || !channel.type.equals(ServerState.CHATS)) {
            return error(404, "not_found", "No such chat.");
        }
        JsonObject chat = call.json().getAsJsonObject("chat");
        if (chat == null) {
            return error(422, "unprocessable_entity", "chat is missing.");
        }
        if (chat.has("name")) {
            String name = ServerState.string(chat, "name");
            if (name == null || name.trim().isEmpty()) {
                return error(422, "unprocessable_entity", "name can't be blank.");
            }
            channel.name = name.trim();
        }
        if (chat.has("topic")) {
            channel.topic = ServerState.string(chat, "topic");
        }
        if (chat.has("invite_only")) {
            channel.inviteOnly = chat.get("invite_only").getAsBoolean();
        }
        return wrap(200, "chat", ServerState.channelJson(channel));
    }

    private MockResponse createDm(Call call, int me) {
        int orgId = call.intGroup(1);
        JsonObject dm = call.json().getAsJsonObject("direct_message");
        Set<Integer> subscribers = new HashSet<>();
        subscribers.add(me);
        JsonElement ids = dm == null ? null : dm.get("subscriber_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (!state.isMember(orgId, id.getAsInt())) {
                    return error(422, "unprocessable_entity", "Account " + id + " is no member of the organization.");
                }
                subscribers.add(id.getAsInt());
            }
        }
        if (subscribers.size() < 2) {
            return error(422, "unprocessable_entity", "A direct message needs another member.");
        }
        ServerState.Channel channel = state.findDm(orgId, subscribers);
        int code = 200;
        if (channel == null) {
            channel = state.addChannel(ServerState.DMS, orgId, null, null, true, new ArrayList<>(subscribers));
            code = 201;
        } else {
            // asking for an existing one shows it again to the asker
            ServerState.Subscription subscription = state.subscriptionOf(me, channel.id);
            if (subscription != null && !subscription.visible) {
                subscription.visible = true;
                state.sendToAccount(orgId, me, null, ServerState.envelope(ServerState.DMS + "/" + channel.id,
                        "subscription:update", ServerState.subscriptionJson(subscription)));
            }
        }
        return wrap(code, "direct_message", ServerState.channelJson(channel));
    }

    // ===== messages =====

    private static Instant parseTime(String value) {
        try {
            return Instant.parse(value);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("bad timestamp " + value);
        }
    }

    /**
     * A page of at most {@code limit} messages, newest first: the newest ones, those created at or
     * before {@code before}, or those after {@code after}. The Link header names the older page
     * (rel="prev") and the newer one (rel="next") when there are such messages.
     */
    private MockResponse history(Call call, int me) {
        int orgId = call.intGroup(1);
        ServerState.Channel channel = state.visibleChannel(orgId, me, call.match.group(2));
        if (channel == null) {
            return error(404, "not_found", "No such channel.");
        }
        String limitParam = call.url.queryParameter("limit");
        int limit = limitParam == null ? PAGE_LINK_LIMIT : Math.max(1, Integer.parseInt(limitParam));
        String before = call.url.queryParameter("before");
        String after = call.url.queryParameter("after");

        List<ServerState.Message> all = channel.messages; // oldest first
        int from;
        int to; // page = all[from, to)
        if (after != null) {
            Instant afterTime = parseTime(after);
            from = 0;
            while (from < all.size() && !parseTime(all.get(from).createdAt).isAfter(afterTime)) {
                from++;
            }
            to = Math.min(all.size(), from + limit);
        } else {
            to = all.size();
            if (before != null) {
                Instant beforeTime = parseTime(before);
                while (to > 0 && parseTime(all.get(to - 1).createdAt).isAfter(beforeTime)) {
                    to--;
                }
            }
            from = Math.max(0, to - limit);
        }
        JsonArray page = new JsonArray();
        for (int i = to - 1; i >= from; i--) {
            page.add(state.messageJson(all.get(i)));
        }

        List<String> links = new ArrayList<>();
        HttpUrl pageUrl = HttpUrl.parse(state.baseUrl).newBuilder().addPathSegment("organizations")
                .addPathSegment(String.valueOf(orgId)).addPathSegment("channels").addPathSegment(channel.id)
                .addPathSegment("messages").addQueryParameter("limit", String.valueOf(limit)).build();
        if (from > 0) {
            links.add("<" + pageUrl.newBuilder().addQueryParameter("before", all.get(from).createdAt).build() + ">; rel=\"prev\"");
        }
        if (to < all.size() && to > 0) {
            links.add("<" + pageUrl.newBuilder().addQueryParameter("after", all.get(to - 1).createdAt).build() + ">; rel=\"next\"");
        }
        MockResponse response = wrap(200, "messages", page);
        if (!links.isEmpty()) {
            response.setHeader("Link", String.join(", ", links));
        }
        return response;
    }

    private MockResponse postMessage(Call call, int me) {
        int orgId = call.intGroup(1);
        JsonObject message = call.json().getAsJsonObject("message");
        if (message == null) {
            return error(422, "unprocessable_entity", "message is missing.");
        }
        ServerState.Channel channel = state.visibleChannel(orgId, me, ServerState.string(message, "channel_id"));
        if (channel == null) {
            return error(404, "not_found", "No such channel.");
        }
        String type = ServerState.string(message, "type");
        type = type == null ? "message" : type;
        String content = ServerState.string(message, "content");
        ServerState.FileRecord file = null;
        if (type.equals("file_shared")) {
            String fileId = ServerState.string(message, "file_id");
            file = fileId == null ? null : state.files.get(fileId);
            if (file == null || file.orgId != orgId) {
                return error(422, "unprocessable_entity", "file_id names no file of the organization.");
            }
            if (content == null) {
                content = file.name;
            }
        } else if (content == null || content.isEmpty()) {
            return error(422, "unprocessable_entity", "content can't be blank.");
        }
        JsonElement references = message.get("content_references");
        ServerState.Message created = state.createMessage(channel, me, type, content,
                references != null && references.isJsonArray() ? references.getAsJsonArray() : null, file);
        return wrap(201, "message", state.messageJson(created));
    }

    private MockResponse recentMessages(int orgId, int me) {
        JsonArray messages = new JsonArray();
        for (ServerState.Channel channel : state.channels.values()) {
            ServerState.Message newest = state.newestMessage(channel);
            if (channel.orgId == orgId && channel.subscriberIds.contains(me) && newest != null) {
                messages.add(state.messageJson(newest));
            }
        }
        return wrap(200, "messages", messages);
    }

    private MockResponse readReceipts(int orgId, int me) {
        JsonObject receipts = new JsonObject();
        Map<String, String> mine = state.readReceipts.get(me);
        if (mine != null) {
            for (Map.Entry<String, String> entry : mine.entrySet()) {
                ServerState.Channel channel = state.channels.get(entry.getKey());
                if (channel != null && channel.orgId == orgId) {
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

    private MockResponse updateSubscription(Call call, int me) {
        int orgId = call.intGroup(1);
        int id = call.intGroup(2);
        ServerState.Subscription subscription = null;
        for (ServerState.Subscription candidate : state.subscriptions) {
            if (candidate.id == id && candidate.orgId == orgId && candidate.accountId == me) {
                subscription = candidate;
            }
        }
        if (subscription == null) {
            return error(404, "not_found", "No such subscription.");
        }
        JsonObject changes = call.json().getAsJsonObject("subscription");
        if (changes == null) {
            return error(422, "unprocessable_entity", "subscription is missing.");
        }
        if (changes.has("visible") && !changes.get("visible").isJsonNull()) {
            subscription.visible = changes.get("visible").getAsBoolean();
        }
        if (changes.has("position") && !changes.get("position").isJsonNull()) {
            subscription.position = changes.get("position").getAsInt();
        }
        state.sendToAccount(orgId, me, null, ServerState.envelope(subscription.channelType + "/" + subscription.channelId,
                "subscription:update", ServerState.subscriptionJson(subscription)));
        return noContent();
    }

    // ===== notification preferences and mute =====

    private JsonObject preferencesList(int orgId, int me) {
        JsonArray channelPreferences = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : state.channelPreferences.entrySet()) {
            String[] key = entry.getKey().split("/");
            ServerState.Channel channel = state.channels.get(key[1]);
            if (Integer.parseInt(key[0]) == me && channel != null && channel.orgId == orgId) {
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

    private MockResponse preferences(int orgId, int me) {
        return json(200, preferencesList(orgId, me));
    }

    /** Each value sent is stored; a value left out (null) goes back to the default. */
    private MockResponse updatePreferences(Call call, int me) {
        int orgId = call.intGroup(1);
        JsonObject sent = call.json().getAsJsonObject("preferences");
        JsonObject stored = ServerState.defaultPreferences();
        for (String key : new ArrayList<>(stored.keySet())) {
            JsonElement value = sent == null ? null : sent.get(key);
            if (value != null && !value.isJsonNull()) {
                int mask = value.getAsInt();
                if (mask < 0 || mask > 7) {
                    return error(422, "unprocessable_entity", key + " must be between 0 and 7.");
                }
                stored.addProperty(key, mask);
            }
        }
        state.preferences.put(me + "/" + orgId, stored);
        return json(200, preferencesList(orgId, me));
    }

    private MockResponse channelPreferences(Call call, int me, boolean update) {
        ServerState.Channel channel = state.visibleChannel(call.intGroup(1), me, call.match.group(3));
        if (channel == null || !channel.type.equals(call.match.group(2))) {
            return error(404, "not_found", "No such channel.");
        }
        String key = me + "/" + channel.id;
        if (update) {
            JsonObject sent = call.json().getAsJsonObject("preferences");
            JsonObject stored = new JsonObject();
            for (String field : new String[]{"everything", "mention", "mute"}) {
                JsonElement value = sent == null ? null : sent.get(field);
                stored.add(field, value == null ? JsonNull.INSTANCE : value);
            }
            state.channelPreferences.put(key, stored);
        }
        JsonObject stored = state.channelPreferences.get(key);
        if (stored == null) {
            stored = new JsonObject();
            stored.add("everything", JsonNull.INSTANCE);
            stored.add("mention", JsonNull.INSTANCE);
            stored.add("mute", JsonNull.INSTANCE);
        }
        return wrap(200, "preferences", stored.deepCopy());
    }

    private MockResponse createMute(Call call, int me) {
        JsonObject mute = call.json().getAsJsonObject("mute");
        String endsAt = ServerState.string(mute, "ends_at");
        if (endsAt == null) {
            return error(422, "unprocessable_entity", "ends_at is missing.");
        }
        Instant end = parseTime(endsAt);
        if (!end.isAfter(state.now())) {
            return error(422, "unprocessable_entity", "ends_at must lie ahead.");
        }
        state.mutes.put(me, end);
        JsonObject body = state.muteJson(me, end);
        state.sendToAccount(null, me, null, ServerState.envelope("mute", "mute:create", body.get("mute")));
        return json(201, body);
    }

    private MockResponse getMute(int me) {
        Instant end = state.muteOf(me);
        return end == null ? error(404, "not_found", "No mute is running.") : json(200, state.muteJson(me, end));
    }

    private MockResponse deleteMute(int me) {
        Instant end = state.muteOf(me);
        if (end == null) {
            return error(404, "not_found", "No mute is running.");
        }
        state.mutes.remove(me);
        state.sendToAccount(null, me, null, ServerState.envelope("mute", "mute:destroy", state.muteJson(me, end).get("mute")));
        return noContent();
    }

    // ===== devices =====

    private MockResponse createDevice(Call call, int me) {
        JsonObject device = call.json().getAsJsonObject("device");
        String uuid = ServerState.string(device, "uuid");
        if (uuid == null || uuid.isEmpty()) {
            return error(422, "unprocessable_entity", "uuid can't be blank.");
        }
        ServerState.Device created = state.addDevice(me, uuid, ServerState.string(device, "platform"),
                ServerState.string(device, "client_type"), ServerState.string(device, "payload_version"));
        return wrap(201, "device", state.deviceJson(created));
    }

    private MockResponse deleteDevice(Call call, int me) {
        String uuid = ServerState.string(call.json().getAsJsonObject("device"), "uuid");
        boolean removed = uuid != null && state.devices.removeIf(d -> d.accountId == me && d.uuid.equals(uuid));
        return removed ? noContent() : error(404, "not_found", "No such device.");
    }

    // ===== files =====

    /**
     * An S3-style POST form: the policy (base64 JSON) fixes the key prefix and an expiry, and the
     * signature is the HMAC of the policy.
     */
    private MockResponse uploadParameters(int orgId, int me) {
        String prefix = orgId + "/" + state.newId() + "/";
        JsonObject policy = new JsonObject();
        policy.addProperty("expiration", ServerState.MILLIS.format(state.now().plus(1, ChronoUnit.HOURS)));
        JsonArray conditions = new JsonArray();
        JsonArray startsWith = new JsonArray();
        startsWith.add(new JsonPrimitive("starts-with"));
        startsWith.add(new JsonPrimitive("$key"));
        startsWith.add(new JsonPrimitive(prefix));
        conditions.add(startsWith);
        JsonObject acl = new JsonObject();
        acl.addProperty("acl", "public-read");
        conditions.add(acl);
        JsonObject status = new JsonObject();
        status.addProperty("success_action_status", "201");
        conditions.add(status);
        JsonArray size = new JsonArray();
        size.add(new JsonPrimitive("content-length-range"));
        size.add(new JsonPrimitive(0));
        size.add(new JsonPrimitive(ChatServer.MAX_UPLOAD_BYTES));
        conditions.add(size);
        policy.add("conditions", conditions);
        String encodedPolicy = java.util.Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));

        JsonObject fields = new JsonObject();
        fields.addProperty("AWSAccessKeyId", state.uploadAccessKeyId);
        fields.addProperty("key", prefix + "${filename}");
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
        List<Multipart.Part> parts = Multipart.parse(call.request.getHeader("Content-Type"), call.body);
        if (parts == null) {
            return s3Error(400, "MalformedPOSTRequest", "The body of your POST request is not well-formed multipart/form-data.");
        }
        Multipart.Part accessKey = Multipart.find(parts, "AWSAccessKeyId");
        Multipart.Part policyPart = Multipart.find(parts, "policy");
        Multipart.Part signature = Multipart.find(parts, "Signature");
        Multipart.Part keyPart = Multipart.find(parts, "key");
        Multipart.Part file = Multipart.find(parts, "file");
        if (accessKey == null || policyPart == null || signature == null || keyPart == null || file == null) {
            return s3Error(400, "InvalidArgument", "Bucket POST must contain the fields AWSAccessKeyId, key, policy, Signature and file.");
        }
        if (!state.uploadAccessKeyId.equals(accessKey.text())) {
            return s3Error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
        }
        if (!state.hmac(policyPart.text()).equals(signature.text())) {
            return s3Error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        JsonObject policy = new JsonParser().parse(new String(java.util.Base64.getDecoder().decode(policyPart.text()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (!parseTime(ServerState.string(policy, "expiration")).isAfter(state.now())) {
            return s3Error(403, "AccessDenied", "Invalid according to Policy: Policy expired.");
        }
        String fileName = file.fileName == null || file.fileName.isEmpty() ? "file" : file.fileName;
        String key = keyPart.text().replace("${filename}", fileName);
        for (JsonElement condition : policy.getAsJsonArray("conditions")) {
            if (condition.isJsonArray() && condition.getAsJsonArray().get(0).getAsString().equals("starts-with")
                    && !key.startsWith(condition.getAsJsonArray().get(2).getAsString())) {
                return s3Error(403, "AccessDenied", "Invalid according to Policy: Policy Condition failed: [\"starts-with\", \"$key\"]");
            }
            if (condition.isJsonArray() && condition.getAsJsonArray().get(0).getAsString().equals("content-length-range")
                    && file.bytes.length > condition.getAsJsonArray().get(2).getAsLong()) {
                return s3Error(400, "EntityTooLarge", "Your proposed upload exceeds the maximum allowed size");
            }
        }
        Multipart.Part contentType = Multipart.find(parts, "Content-Type");
        ServerState.StoredObject object = new ServerState.StoredObject();
        object.key = key;
        object.fileName = fileName;
        object.contentType = contentType != null && !contentType.text().isEmpty() ? contentType.text()
                : file.contentType != null ? file.contentType : "application/octet-stream";
        object.bytes = file.bytes;
        state.objects.put(key, object);
        Multipart.Part status = Multipart.find(parts, "success_action_status");
        int code = status == null ? 204 : Integer.parseInt(status.text());
        if (code == 204) {
            return noContent();
        }
        return xml(code, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PostResponse><Location>" + state.objectUrl(key)
                + "</Location><Bucket>uploads</Bucket><Key>" + key.replace("&", "&amp;").replace("<", "&lt;")
                + "</Key><ETag>\"" + Integer.toHexString(java.util.Arrays.hashCode(file.bytes)) + "\"</ETag></PostResponse>");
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
        if (signature != null) {
            if (call.request.getHeader("Authorization") != null) {
                return s3Error(403, "AccessDenied", "Only one auth mechanism allowed.");
            }
            if (expires == null || !state.hmac(key + "\n" + expires).equals(signature)
                    || Long.parseLong(expires) < state.now().getEpochSecond()) {
                return s3Error(403, "AccessDenied", "Request has expired or its signature does not match.");
            }
        }
        if (object == null) {
            return s3Error(404, "NoSuchKey", "The specified key does not exist.");
        }
        return new MockResponse().setHeader("Content-Type", object.contentType).setBody(new Buffer().write(object.bytes));
    }

    private MockResponse createFile(Call call, int me) {
        int orgId = call.intGroup(1);
        JsonObject file = call.json().getAsJsonObject("file");
        String sourceId = ServerState.string(file, "source_id");
        ServerState.StoredObject object = sourceId == null ? null : state.objects.get(sourceId);
        if (object == null || !sourceId.startsWith(orgId + "/")) {
            return error(422, "unprocessable_entity", "source_id names no uploaded object of the organization.");
        }
        ServerState.FileRecord record = new ServerState.FileRecord();
        record.id = state.newId();
        record.orgId = orgId;
        record.accountId = me;
        record.key = object.key;
        record.name = object.fileName;
        record.contentType = object.contentType;
        record.size = object.bytes.length;
        record.createdAt = state.nowString();
        state.files.put(record.id, record);
        return wrap(201, "file", state.fileJson(record));
    }

    /** Redirects to a signed link of the file's object, good for ten minutes. */
    private MockResponse download(Call call) {
        ServerState.FileRecord file = state.files.get(call.match.group(1));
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
        if (!"websocket".equalsIgnoreCase(call.request.getHeader("Upgrade"))) {
            return error(400, "bad_request", "Expected a websocket upgrade.");
        }
        return new MockResponse().withWebSocketUpgrade(new SocketSession(state, call.intGroup(1), me));
    }
}
