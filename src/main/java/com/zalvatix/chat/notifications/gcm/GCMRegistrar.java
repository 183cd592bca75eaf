package com.zalvatix.chat.notifications.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Gets a push registration id once and keeps it in SharedPreferences.
 */
public class GCMRegistrar {

    private static final String PREFS_NAME = "gcm_registrar";
    private static final String KEY_REG_ID = "registration_id";

    /**
     * Answers with the saved id when there is one; otherwise registers off the main thread and
     * answers on the main thread.
     */
    public static void RegisterIfNotRegistered(final Context context, final String senderId, final GCMRegistrarListener listener) {
        if (deviceIsRegistered(context)) {
            listener.registrationDone(getSavedRegId(context));
            return;
        }

        listener.registering();
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final String regId = GoogleCloudMessaging.getInstance(appContext).register(senderId);
                getPreferences(appContext).edit().putString(KEY_REG_ID, regId).commit();
                mainHandler.post(() -> listener.registrationDone(regId));
            } catch (final Exception e) {
                mainHandler.post(() -> listener.errorWhileRegistering(e));
            }
        }).start();
    }

    public static boolean deviceIsRegistered(Context context) {
        return !getSavedRegId(context).isEmpty();
    }

    /**
     * Returns the saved registration id, or "" when there is none.
     */
    public static String getSavedRegId(Context context) {
        return getPreferences(context).getString(KEY_REG_ID, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public interface GCMRegistrarListener {

        void registrationDone(String regId);

        void registering();

        void errorWhileRegistering(Throwable throwable);
    }
}
