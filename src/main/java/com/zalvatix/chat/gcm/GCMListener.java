/*
 * Abstract callback for a received push message, passed as a string.
 */
package com.zalvatix.chat.gcm;

public abstract class GCMListener {
    abstract void onMessageReceived(String msg);
}
