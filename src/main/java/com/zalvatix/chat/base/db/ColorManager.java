package com.zalvatix.chat.base.db;

import android.content.Context;

public class ColorManager {
    private static TinyDB db;

    /**
     * Works out if the user has a white or dark theme.
     * @param c Context to access the shared preferences
     * @return boolean true if the user has the dark theme set
     */
    public static boolean darkTheme(Context c){
        // The TinyDB is made once, from the first Context passed, and reused for every later call.
        if(db == null){
            db = new TinyDB(c);
        }
        return db.getBoolean("theme_is_dark", false);
    }
}
