package com.zalvatix.chat.base;

import android.os.Environment;

import java.io.File;

public class CommonConstants {

    /**
     * The one setting for the chat server's address: the REST base, the avatar upload, the download check
     * and (as ws/wss on the socket host) the websocket all take it. Set the system property
     * {@code chat.server} (e.g. http://127.0.0.1:8080) to point the app at another server.
     */
    public static String serverUrl() {
        return System.getProperty("chat.server", "https://api.chatservice.example");
    }

    /** The websocket base of {@link #serverUrl()}: https://api.host gives wss://socket.api.host. */
    public static String socketUrl() {
        return serverUrl().replaceFirst("^http", "ws").replace("://api.", "://socket.api.");
    }

    public static String IMAGE_DIRECTORY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + File.separator + "Chat";
}
