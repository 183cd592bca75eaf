package com.zalvatix.chat.notifications.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key/value store of the app's settings state (e.g. FOCUS_MODE, FOCUS_MODE_ENDS_AT), kept in the
 * app's default SharedPreferences.
 */
public class StorageHelper {

    private static StorageHelper instance;

    private final Context context;
    private final SharedPreferences preferences;

    private StorageHelper(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The shared instance of the application the context belongs to. */
    public static synchronized StorageHelper get(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new StorageHelper(appContext);
        }
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The stored boolean, or false when the key is not set. */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /** The stored string, or "" when the key is not set. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
