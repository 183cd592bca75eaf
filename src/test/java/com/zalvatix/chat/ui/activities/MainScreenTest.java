package com.zalvatix.chat.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.websocket.ChatWebSocketClient;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ChatServer;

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
                && showsMessages());
        return main;
    }

    private boolean showsMessages() {
        for (Object item : channelAdapter().getMessages()) {
            if (((ChannelAdapterItem) item).getViewType() == 0) return true;
        }
        return false;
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

    /** The messages the open channel shows. */
    protected ChannelAdapter channelAdapter() {
        return (ChannelAdapter) ((RecyclerView) main.findViewById(R.id.rv_channel)).getAdapter();
    }

    protected Message shownMessage(String id) {
        ChannelAdapter adapter = channelAdapter();
        int position = adapter.getMessagePositionFromId(id);
        return position == -1 ? null : (Message) ((ChannelAdapterItem) adapter.getMessages().get(position)).getObject();
    }
}
