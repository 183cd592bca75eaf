/*
 * Abstract callback for a received message string; the package-private method means only classes
 * in this package can implement it.
 */
package com.zalvatix.chat.notifications.gcm;

public abstract class GCMListener {

    abstract void onMessageReceived(String message);

}
