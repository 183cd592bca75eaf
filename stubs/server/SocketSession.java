/*
 * Part of the chat server stand-in (see ChatServer): one organization socket of one account. It
 * applies the frames the client sends ({"channel": "<type>/<id>", "event": ..., "payload": ...})
 * and sends the resulting envelopes to the organization's sockets.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class SocketSession extends WebSocketListener {

    private final ServerState state;
    private final int orgId;
    private final int accountId;

    SocketSession(ServerState state, int orgId, int accountId) {
        this.state = state;
        this.orgId = orgId;
        this.accountId = accountId;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        synchronized (state) {
            ServerState.Socket socket = new ServerState.Socket();
            socket.orgId = orgId;
            socket.accountId = accountId;
            socket.webSocket = webSocket;
            state.sockets.add(socket);
            // the statuses of the organization's members, as a "status" envelope
            JsonArray statuses = new JsonArray();
            for (Integer memberId : state.orgs.get(orgId).memberIds) {
                statuses.add(ServerState.statusJson(state.accounts.get(memberId)));
            }
            webSocket.send(ServerState.envelope("accounts/" + accountId, "status", statuses));
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        synchronized (state) {
            try {
                apply(webSocket, new JsonParser().parse(text).getAsJsonObject());
            } catch (RuntimeException e) {
                // a frame the server can't apply is dropped, as a bad frame would be
                System.err.println("chat server: dropped frame " + text + ": " + e);
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        synchronized (state) {
            state.removeSocket(webSocket);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        synchronized (state) {
            state.removeSocket(webSocket);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        synchronized (state) {
            state.removeSocket(webSocket);
        }
    }

    private void apply(WebSocket webSocket, JsonObject frame) {
        String channelName = ServerState.string(frame, "channel");
        String event = ServerState.string(frame, "event");
        JsonElement payloadElement = frame.get("payload");
        JsonObject payload = payloadElement != null && payloadElement.isJsonObject() ? payloadElement.getAsJsonObject() : null;
        if (channelName == null || event == null) {
            return;
        }
        String channelId = channelName.substring(channelName.lastIndexOf('/') + 1).toLowerCase();

        if (event.equals("status") && channelName.startsWith("accounts/")) {
            // the status of the socket's own account, whatever id the channel names
            ServerState.Account account = state.accounts.get(accountId);
            account.status = ServerState.string(payload, "status");
            account.statusMessage = ServerState.string(payload, "status_message");
            JsonArray statuses = new JsonArray();
            statuses.add(ServerState.statusJson(account));
            // to every socket of the organizations the account is in
            state.send(ServerState.envelope("accounts/" + accountId, "status", statuses), s -> state.isMember(s.orgId, accountId));
            return;
        }

        ServerState.Channel channel = state.visibleChannel(orgId, accountId, channelId);
        if (channel == null) {
            return;
        }
        switch (event) {
            case "subscribe":
                if (channel.type.equals(ServerState.CHATS)) {
                    state.subscribe(channel, accountId);
                }
                break;
            case "unsubscribe":
                if (channel.type.equals(ServerState.CHATS)) {
                    state.unsubscribe(channel, accountId);
                }
                break;
            case "read": {
                String timestamp = ServerState.string(payload, "timestamp");
                if (timestamp != null) {
                    state.readReceipts.computeIfAbsent(accountId, k -> new java.util.LinkedHashMap<>()).put(channel.id, timestamp);
                    JsonObject read = new JsonObject();
                    read.addProperty("timestamp", timestamp);
                    // only the reader's other sockets learn of it
                    state.send(ServerState.envelope(channel.type + "/" + channel.id, "read", read),
                            s -> s.accountId == accountId && s.orgId == orgId && s.webSocket != webSocket);
                }
                break;
            }
            case "message":
                if (payload != null && channel.subscriberIds.contains(accountId)) {
                    state.createMessage(channel, accountId, "message", ServerState.string(payload, "content"),
                            payload.get("content_references"), null);
                }
                break;
            case "message:update": {
                ServerState.Message message = state.findMessage(channel, ServerState.string(payload, "id"));
                if (message != null && message.accountId == accountId) {
                    state.applyContent(channel, message, ServerState.string(payload, "content"), payload.get("content_references"));
                    message.updatedAt = ServerState.MILLIS.format(state.now());
                    // the client applies an edit when the message comes again under its id
                    state.broadcastToChannel(channel, "message", state.messageJson(message));
                }
                break;
            }
            case "message:destroy": {
                ServerState.Message message = state.findMessage(channel, ServerState.string(payload, "id"));
                if (message != null && message.accountId == accountId) {
                    channel.messages.remove(message);
                    JsonObject destroyed = new JsonObject();
                    destroyed.addProperty("id", message.id);
                    state.broadcastToChannel(channel, "message:destroy", destroyed);
                }
                break;
            }
            case "message:like":
            case "message:unlike": {
                ServerState.Message message = state.findMessage(channel, ServerState.string(payload, "id"));
                if (message != null) {
                    boolean like = event.equals("message:like");
                    boolean changed = like ? !message.likerIds.contains(accountId) && message.likerIds.add(accountId)
                            : message.likerIds.remove(Integer.valueOf(accountId));
                    if (changed) {
                        JsonObject liked = new JsonObject();
                        liked.addProperty("id", message.id);
                        liked.addProperty("account_id", accountId);
                        state.broadcastToChannel(channel, event, liked);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
