/*
 * Tests the per-channel notification preferences screen, opened from the main screen's menu while
 * #random is shown. One test toggles mute and waits until the ChatServer's record for the user,
 * the stored ChannelNotificationPreferencesModel and the switch all show it. It then posts a
 * message into #random and expects the drawer to mark the channel HOLLOW. The other test closes
 * the server after the screen has loaded and expects the error_request toast both for a toggle and
 * for a second load of the screen.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Switch;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.zalvatix.chat.R;
import com.zalvatix.chat.database.model.ChannelNotificationPreferencesModel;
import com.zalvatix.chat.model.notification.UnreadChannelState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.ChatServer;

public class ActChannelNotificationPreferencesTest extends MainScreenTest {

    @Test
    public void channelMuteIsStoredAndShownInTheDrawer() throws Exception {
        startMain();
        // The channel id is kept for the server lookups and the database query below.
        String random = server.chatId(ChatServer.ORG_ID, "random");
        openFromDrawer("random");
        // The menu action only records a started intent; the preferences screen is built by hand
        // from it.
        main.getMenu().performIdentifierAction(R.id.action_notification_preferences, 0);
        ActChannelNotificationPreferences prefs = Robolectric.buildActivity(ActChannelNotificationPreferences.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The adapter appears once preferences have loaded; the idle that follows lets the list
        // bind, so position 0 has a view holder.
        waitUntil(() -> prefs.rvPreferences.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        prefs.rvPreferences.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_mute).performClick();

        // The null check guards the second call, which would throw inside the wait while the
        // server has no record yet.
        waitUntil(() -> server.channelPreferences(ChatServer.USER_ID, random) != null
                && server.channelPreferences(ChatServer.USER_ID, random).get("mute").getAsBoolean());
        waitUntil(() -> {
            // The stored row is keyed by the channel id.
            ChannelNotificationPreferencesModel stored = new Select().from(ChannelNotificationPreferencesModel.class)
                    .where(Condition.column("id").eq(random)).querySingle();
            return stored != null && stored.getChannelMute();
        });
        assertTrue(((Switch) prefs.rvPreferences.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.switch_mute)).isChecked());
        // Finishing returns the test to the main screen for the drawer check.
        prefs.finish();

        // back in #general, the opened drawer reloads the mutes: an unread message in #random shows hollow
        openFromDrawer("general");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertTrue(main.fragNavigationDrawer.isDrawerOpen());
        server.postMessage(ChatServer.MEMBER2_ID, random, "Lunch at noon?");
        await(() -> main.fragNavigationDrawer.mAdapter.getChannelState(random) == UnreadChannelState.HOLLOW);
    }

    @Test
    public void failedUpdateAndLoadAreToldWithoutCrashing() throws Exception {
        startMain();
        openFromDrawer("random");
        main.getMenu().performIdentifierAction(R.id.action_notification_preferences, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActChannelNotificationPreferences prefs = Robolectric.buildActivity(ActChannelNotificationPreferences.class,
                intent).setup().get();
        waitUntil(() -> prefs.rvPreferences.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the server only after the screen has loaded makes the later requests fail, not
        // the first load.
        server.close();
        // Formatting error_request with an empty argument gives the message's prefix, so
        // startsWith matches whatever error detail follows.
        String failed = main.getString(R.string.error_request, "");

        // the mute toggle can't reach the server
        prefs.rvPreferences.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_mute).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
        // Clearing the latest toast keeps the next wait from passing on the toggle's toast.
        ShadowToast.reset();

        // nor can the screen opened again load
        Robolectric.buildActivity(ActChannelNotificationPreferences.class,
                intent).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(failed));
    }
}
