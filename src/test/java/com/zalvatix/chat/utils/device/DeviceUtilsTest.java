/*
 * Checks how DeviceUtils registers the device's GCM id with the server. On the first start it
 * registers the device once, and on a later start it reuses the saved id. With notifications
 * turned off it does nothing. Every test signs in first. The shared listener appends each event it
 * hears to a list. deviceUtils() builds a fresh instance for each start, so only what was stored
 * survives between calls.
 */
package com.zalvatix.chat.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.internal.di.AppComponent;
import com.zalvatix.chat.notifications.gcm.GCMRegistrar;
import com.zalvatix.chat.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ChatServer;

public class DeviceUtilsTest extends AppTest {

    /**
     * The Robolectric application; TinyDB and GCMRegistrar both read their stored values through
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the listener heard: "registering" and "done:<id>" in order. */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback appends one entry, so the list's string form shows the exact order and count
     * of events.
     */
    private final DeviceUtils.RegistrationListener listener = new DeviceUtils.RegistrationListener() {
        @Override
        public void registrationDone(String regId) {
            heard.add("done:" + regId);
        }

        @Override
        public void registering() {
            heard.add("registering");
        }

        @Override
        public void errorWhileRegistering(Throwable throwable) {
            heard.add("error");
        }
    };

    /**
     * Registration posts the device with the signed-in account, whose id the first test checks.
     */
    @Before
    public void signInFirst() {
        signIn();
    }

    /** DeviceUtils as the app's graph builds it (a new instance is what a new start of the app has). */
    private DeviceUtils deviceUtils() {
        AppComponent app = ChatApplication.appComponent(context);
        // The generated factory and members injector get their providers from the component's own
        // methods, as the app's graph would.
        return DeviceUtils_Factory.create(DeviceUtils_MembersInjector.create(
                app::context, app::provideTinyDb, app::provideChatApiClient)).get();
    }

    @Test
    public void firstStartRegistersDeviceOnServerOnceAndSecondStartReusesIt() throws Exception {
        // The first call has no saved id, so the id is fetched and posted to the server.
        deviceUtils().registerGCMIfNotRegistered(listener);
        // Posting happens off the test thread, so the test waits for the server to hold exactly
        // one device.
        waitUntil(() -> server.devices().size() == 1);

        // Only a non-empty saved id tells the second start that it can reuse it.
        String regId = GCMRegistrar.getSavedRegId(context);
        assertTrue(!regId.isEmpty());
        // The posted device carries the saved id as its uuid, plus fixed platform, client and
        // payload fields and the signed-in user's account id.
        JsonObject device = server.devices().get(0);
        assertEquals(regId, device.get("uuid").getAsString());
        assertEquals("gcm", device.get("platform").getAsString());
        assertEquals("chat", device.get("client_type").getAsString());
        assertEquals("1.0", device.get("payload_version").getAsString());
        assertEquals(ChatServer.USER_ID, device.get("account_id").getAsInt());
        // A first registration reports registering before done, and done carries the same id that
        // was saved.
        assertEquals("[registering, done:" + regId + "]", heard.toString());

        // Cleared so the second start's events are checked on their own.
        heard.clear();
        deviceUtils().registerGCMIfNotRegistered(listener);
        // Any event will do; the assertions below check that it is done alone.
        waitUntil(() -> !heard.isEmpty());
        assertEquals("[done:" + regId + "]", heard.toString());
        assertEquals(regId, GCMRegistrar.getSavedRegId(context));
        // Still one device: reusing the id posts nothing new.
        assertEquals(1, server.devices().size());
    }

    @Test
    public void notificationsTurnedOffRegisterNothing() {
        // Stored before the call, because DeviceUtils reads this flag from TinyDB.
        new TinyDB(context).putBoolean("display_notifications", false);

        deviceUtils().registerGCMIfNotRegistered(listener);

        // a registration would have said "registering" at once
        assertTrue(heard.isEmpty());
    }
}
