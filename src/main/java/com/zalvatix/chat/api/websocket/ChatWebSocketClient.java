package com.zalvatix.chat.api.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.model.event_bus.websocket.EnvelopeReceivedEvent;
import com.zalvatix.chat.model.event_bus.websocket.SendEnvelopeEvent;
import com.zalvatix.chat.model.event_bus.websocket.SocketConnectionEvent;
import com.zalvatix.chat.utils.envelope_parsing.MailRoom;

import de.greenrobot.event.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Keeps the organization's websocket open while started. Frames received go to the bus as
 * EnvelopeReceivedEvent (parsed by the MailRoom this service owns), SendEnvelopeEvents go out over
 * the socket, and the connection state goes to the bus as SocketConnectionEvent.
 * The socket uses the app's OkHttpClient, whose interceptor adds the bearer token.
 */
public class ChatWebSocketClient extends Service {

    public static final String EXTRA_WS_URL = "extra_ws_url";

    private static volatile boolean connected = false;

    private String TAG = getClass().getSimpleName();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MailRoom mailRoom;
    private volatile SocketListener listener;
    private volatile WebSocket webSocket;

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mailRoom = new MailRoom(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while connected keeps the open socket; otherwise (first start, or a retry after
        // a loss) a new socket is opened.
        if (!connected) {
            if (webSocket != null) {
                listener = null;
                webSocket.cancel();
            }
            connect(intent.getStringExtra(EXTRA_WS_URL));
        }
        return START_NOT_STICKY;
    }

    private void connect(String url) {
        Log.d(TAG, "connecting to " + url);
        OkHttpClient client = ChatApplication.appComponent(this).provideOkHttpClient();
        SocketListener socketListener = new SocketListener();
        listener = socketListener;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), socketListener);
    }

    /**
     * Reports only while it is the current socket's listener, so a replaced or stopped socket
     * stays silent.
     */
    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (this != listener) return;
            connected = true;
            postConnectionEvent(true, false);
        }

        /**
         * Handed to the main thread: the handlers' subscribers (the channel, the drawer) update
         * views, and the frames keep their order there.
         */
        @Override
        public void onMessage(WebSocket ws, String text) {
            if (this != listener) return;
            mainHandler.post(() -> EventBus.getDefault().post(new EnvelopeReceivedEvent(text)));
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            Log.d(TAG, "closed: " + code + " " + reason);
            lost();
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            Log.d(TAG, "failure: " + t);
            lost();
        }

        /**
         * An unexpected close or failure: ActMainPresenter starts its retry countdown on
         * (false, false).
         */
        private void lost() {
            if (this != listener) return;
            listener = null;
            webSocket = null;
            connected = false;
            postConnectionEvent(false, false);
        }
    }

    /**
     * Posted from the main thread, since the subscriber updates views and starts a countdown.
     */
    private void postConnectionEvent(final boolean isConnected, final boolean shouldDisconnect) {
        mainHandler.post(() -> EventBus.getDefault().post(new SocketConnectionEvent(isConnected, shouldDisconnect)));
    }

    public void onEvent(SendEnvelopeEvent event) {
        WebSocket ws = webSocket;
        if (ws != null) {
            ws.send(event.envelope);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mailRoom.unregisterEventBus();
        listener = null;
        connected = false;
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        // Stopped on purpose: no retry countdown.
        EventBus.getDefault().post(new SocketConnectionEvent(false, true));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
