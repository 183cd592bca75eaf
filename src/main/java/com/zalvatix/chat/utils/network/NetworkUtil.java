package com.zalvatix.chat.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.ui.Toasty;

/**
 * Connectivity checks; fields are set by NetworkUtil_MembersInjector.
 */
public class NetworkUtil {

    /** What getConnectivityStatus answers offline; otherwise it answers ConnectivityManager's TYPE_*. */
    public static final int TYPE_NOT_CONNECTED = -1;

    ConnectivityManager connectivityManager;
    Context context;

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getConnectivityStatus() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        return info.getType();
    }

    public void toastNoConnection() {
        Toasty.show(context, R.string.error_no_internet, Toasty.LENGTH_MEDIUM);
    }
}
