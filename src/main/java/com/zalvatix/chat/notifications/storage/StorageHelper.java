package com.zalvatix.chat.notifications.storage;

import android.content.Context;

import com.zalvatix.chat.base.db.TinyDB;

/**
 * Key/value store of the app's settings state (e.g. FOCUS_MODE, FOCUS_MODE_ENDS_AT): TinyDB's
 * store under the names its callers use.
 */
public class StorageHelper extends TinyDB {

    private StorageHelper(Context context) {
        super(context);
    }

    public static StorageHelper get(Context context) {
        return new StorageHelper(context);
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }
}
