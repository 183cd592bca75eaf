/*
 * Runs the app-wide settings screen under Robolectric and checks its toggles against the values in
 * TinyDB. Signed-in tests first register this device with the test server through the screen's
 * deviceUtils, then check that turning notifications off deletes the device when leaving the
 * screen, and that logout removes both the device and the account. Device and account changes land
 * asynchronously, so they are polled with waitUntil.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.CheckBox;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.db.TinyDB;
import com.zalvatix.chat.testing.AppTest;
import com.zalvatix.chat.utils.device.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActSettingsTest extends AppTest {

    /**
     * Uses the same application storage as the screen, so the test can read the screen's writes
     * directly.
     */
    private final TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());

    private ActSettings open() {
        return Robolectric.buildActivity(ActSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), ActSettings.class)).setup().get();
    }

    @Test
    public void togglesWriteTheirSettings() {
        ActSettings settings = open();

        settings.findViewById(R.id.rl_item_theme).performClick();
        settings.findViewById(R.id.rl_item_rich_content).performClick();
        settings.findViewById(R.id.rl_item_notifications).performClick();
        // From the default state, a single click on each row turns its stored flag on.
        assertTrue(db.getBoolean("theme_is_dark"));
        assertTrue(db.getBoolean("should_display_rich_content"));
        assertTrue(db.getBoolean("display_notifications"));

        // A second click on the notifications row turns the flag back off and unchecks its box.
        settings.findViewById(R.id.rl_item_notifications).performClick();
        assertFalse(db.getBoolean("display_notifications"));
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_notifications)).isChecked());
    }

    /** Opens the screen signed in, with this device registered on the server. */
    private ActSettings openRegistered() throws Exception {
        // Signing in before opening gives registration an account to register for.
        signIn();
        ActSettings settings = open();
        // The listener does nothing; the wait below watches the server's device list instead.
        settings.deviceUtils.registerGCMIfNotRegistered(new DeviceUtils.RegistrationListener() {
            @Override
            public void registrationDone(String regId) {
            }

            @Override
            public void registering() {
            }

            @Override
            public void errorWhileRegistering(Throwable throwable) {
            }
        });
        waitUntil(() -> server.devices().size() == 1);
        return settings;
    }

    @Test
    public void turningNotificationsOffDeletesTheDeviceOnLeaving() throws Exception {
        // Notifications start on, so the click below turns them off.
        db.putBoolean("display_notifications", true);
        ActSettings settings = openRegistered();

        settings.findViewById(R.id.rl_item_notifications).performClick();
        // The device is only deleted when leaving the screen, so back is pressed before the wait.
        settings.onBackPressed();
        waitUntil(() -> server.devices().isEmpty());

        assertTrue(settings.isFinishing());
        // Leaving the screen with notifications off keeps the signed-in account.
        assertEquals(1, AccountManager.get(settings).getAccountsByType("com.zalvatix").length);
    }

    @Test
    public void logoutRemovesAccountAndDeviceAndOpensWelcome() throws Exception {
        ActSettings settings = openRegistered();
        // A stored value that logout is expected to clear.
        db.putString("last_viewed_channel", "general");

        settings.findViewById(R.id.rl_item_logout).performClick();
        AccountManager accountManager = AccountManager.get(settings);
        waitUntil(() -> server.devices().isEmpty() && accountManager.getAccountsByType("com.zalvatix").length == 0);

        // The channel key reads back empty after logout.
        assertEquals("", db.getString("last_viewed_channel"));
        assertEquals(ActWelcome.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
