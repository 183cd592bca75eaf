package com.zalvatix.chat.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvatix.chat.R;
import com.zalvatix.chat.api.websocket.ChatWebSocketClient;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.testing.AppTest;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapter;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapterItem;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ChatServer;
import server.MemberSocket;

/**
 * Base of the main screen's tests: ActMain started as after sign-in, with the test playing
 * Android's part for the socket service (Robolectric records startService/stopService only).
 */
public abstract class MainScreenTest extends AppTest {

    protected ActivityController<ActMain> controller;
    protected ActMain main;
    private ServiceController<ChatWebSocketClient> socketService;

    /**
     * Signs in, starts ActMain and waits until a channel shows its history (the channel drops
     * live messages while it loads) and the socket is connected.
     */
    protected ActMain startMain() throws Exception {
        signIn();
        controller = Robolectric.buildActivity(ActMain.class).setup();
        main = controller.get();
        await(() -> main.fragChannel.getChannel() != null && server.socketCount(ChatServer.ORG_ID) == 1
                && !messages().isEmpty());
        return main;
    }

    /** waitUntil, running the socket service the app starts or stops meanwhile. */
    protected void await(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            runServices();
            return condition.call();
        });
    }

    /** Lets the main looper's clock run ahead (count-downs, delayed posts), serving services on the way. */
    protected void advance(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runServices();
    }

    private void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStoppedService() != null) {
            if (socketService != null) {
                socketService.destroy();
                socketService = null;
            }
        }
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (!ChatWebSocketClient.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (socketService == null) {
                socketService = Robolectric.buildService(ChatWebSocketClient.class, intent).create();
            }
            socketService.withIntent(intent).startCommand(0, 1);
        }
    }

    @After
    public void closeMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (socketService != null) {
            socketService.destroy();
        }
    }

    /** The rows of the open channel. */
    protected ChannelAdapter channelAdapter() {
        return (ChannelAdapter) ((RecyclerView) main.findViewById(R.id.rv_channel)).getAdapter();
    }

    protected List<ChannelAdapterItem> rows() {
        return channelAdapter().getMessages();
    }

    /** The messages the open channel shows, oldest first. */
    protected List<Message> messages() {
        List<Message> messages = new ArrayList<>();
        for (ChannelAdapterItem row : rows()) {
            if (row.getViewType() == 0) messages.add((Message) row.getObject());
        }
        return messages;
    }

    protected Message shownMessage(String id) {
        int position = channelAdapter().getMessagePositionFromId(id);
        return position == -1 ? null : (Message) rows().get(position).getObject();
    }

    /** Scrolls the list to the row and returns its view. */
    protected View rowView(int position) {
        RecyclerView recycler = main.fragChannel.getRecycler();
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of that content as the server stores it, or null. */
    protected JsonObject stored(String channelId, String content) {
        for (JsonObject message : server.messages(channelId)) {
            if (message.get("content").getAsString().equals(content)) return message;
        }
        return null;
    }

    /** A message's payload whose content mentions the account at [start, start + length). */
    protected static JsonObject mentionPayload(String content, int accountId, int start, int length) {
        JsonObject reference = new JsonObject();
        reference.addProperty("type", "account");
        reference.addProperty("id", accountId);
        reference.addProperty("start", start);
        reference.addProperty("length", length);
        reference.addProperty("label", content.substring(start, start + length));
        JsonArray references = new JsonArray();
        references.add(reference);
        JsonObject payload = new JsonObject();
        payload.addProperty("content", content);
        payload.add("content_references", references);
        return payload;
    }

    /** The user reads the channel up to its newest message on another device; returns once the server has it. */
    protected void readOnAnotherDevice(String channelId) throws Exception {
        List<JsonObject> messages = server.messages(channelId);
        String newest = messages.get(messages.size() - 1).get("created_at").getAsString();
        JsonObject read = new JsonObject();
        read.addProperty("timestamp", newest);
        try (MemberSocket phone = server.openSocket(ChatServer.USER_ID, ChatServer.ORG_ID)) {
            phone.send("chats/" + channelId, "read", read);
            waitUntil(() -> newest.equals(server.readReceipts(ChatServer.USER_ID).get(channelId)));
        }
    }

    protected List<String> drawerNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < main.fragNavigationDrawer.mAdapter.getCount(); i++) {
            names.add(main.fragNavigationDrawer.mAdapter.getItem(i).getName());
        }
        return names;
    }

    /** Clicks a row of the drawer list (position 0 is the organization header). */
    protected void clickDrawerRow(String name) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.lv_nav_drawer);
        int row = drawerNames().indexOf(name) + 1;
        list.performItemClick(null, row, row);
        await(() -> true);
    }

    /** Taps the drawer row of the channel and waits until its history is shown. */
    protected void openFromDrawer(String name) throws Exception {
        clickDrawerRow(name);
        await(() -> shown(name));
    }

    /**
     * Whether the named channel is open with its history loaded (a change of channel empties the
     * rows at once; a new room shows only its header).
     */
    protected boolean shown(String name) {
        Channel channel = main.fragChannel.getChannel();
        return channel != null && name.equals(channel.getName()) && !rows().isEmpty();
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
