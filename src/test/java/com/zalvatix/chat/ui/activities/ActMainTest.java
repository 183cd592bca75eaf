/*
 * Exercises the main chat screen end to end under Robolectric, against the server that each test
 * reaches through `server`, whose ids, posts and tokens set up each case. Most tests start the
 * screen, act on views, dialogs or system broadcasts, then wait until both the server's records
 * and the drawer, channel pane or notify bar agree. Connectivity is switched through the shadowed
 * ConnectivityManager and then announced with a CONNECTIVITY_ACTION broadcast. Several tests drive
 * the lifecycle through `controller` to cover work that lands while the screen is stopped. One
 * test reads the main looper's private message list to catch presenter work that is queued but not
 * yet run.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvatix.chat.R;
import com.zalvatix.chat.database.model.Subscription;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.ui.widgets.autocompletebubble.MultiSelectEditText;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.ui.presenters.ActMainPresenter;
import com.zalvatix.chat.utils.events.HttpEvent;
import com.zalvatix.chat.utils.unread.UnreadUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ChatServer;

/** The main screen and its drawer, against the chat server stand-in. */
public class ActMainTest extends MainScreenTest {

    /**
     * Changes only what the shadowed ConnectivityManager reports; callers still broadcast
     * CONNECTIVITY_ACTION themselves, so the app notices the change only when they do.
     */
    private void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how "offline" is modelled here; online is a connected Wi-Fi
        // network.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void firstLoadFillsDrawerAndOpensFirstChannel() throws Exception {
        startMain();
        assertEquals(Arrays.asList("Chat Rooms", "general", "random", "Direct Messages", "Bob"), drawerNames());
        // With no last viewed channel stored, the channel pane opens general, the first room in
        // the drawer.
        assertEquals(server.chatId(ChatServer.ORG_ID, "general"), main.fragChannel.getChannel().getId());
        assertEquals("Example Team", text(R.id.tv_organization_name));
        // the seeded messages of random and the DM have no read receipt yet
        String dm = server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER2_ID);
        // Each of these chats holds one seeded message with no read receipt, so each starts with
        // exactly one unread.
        await(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(dm) == 1
                && main.fragNavigationDrawer.mAdapter.getUnreadMessages(server.chatId(ChatServer.ORG_ID, "random")) == 1);
        // Notification preferences for the organization are written to storage some time after
        // load, so this waits rather than asserts.
        await(() -> storedNotificationPreferences(ChatServer.ORG_ID) != null);
    }

    /** A push service that can't be reached, as on a device without it. */
    @Implements(GoogleCloudMessaging.class)
    public static class UnreachablePushService {
        @Implementation
        protected String register(String... senderIds) throws IOException {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    /**
     * The gcm package has to be instrumented, or Robolectric would not route calls through the
     * shadow.
     */
    @Test
    @Config(shadows = UnreachablePushService.class, instrumentedPackages = "com.google.android.gms.gcm")
    public void firstLoadRunsWhenPushRegistrationFails() throws Exception {
        startMain();
        // The drawer fills just as it does when registration succeeds, so a registration failure
        // does not stop the first load.
        assertEquals(Arrays.asList("Chat Rooms", "general", "random", "Direct Messages", "Bob"), drawerNames());
    }

    @Test
    public void firstLoadOpensLastViewedChannel() throws Exception {
        String random = server.chatId(ChatServer.ORG_ID, "random");
        // commit() rather than apply() writes synchronously, so the value is stored before the
        // screen reads it on start.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("last_viewed_channel", random).commit();
        // Both the channel pane and the drawer's selection must follow the stored channel, not
        // only the pane.
        startMain();
        assertEquals(random, main.fragChannel.getChannel().getId());
        assertEquals(random, main.fragNavigationDrawer.mAdapter.getSelectedChannel().getId());
    }

    @Test
    public void resumeLoadsUnreadThatCameWhileAway() throws Exception {
        String random = server.chatId(ChatServer.ORG_ID, "random");
        // random was read on another device of the user
        readOnAnotherDevice(random);
        startMain();
        String dm = server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER2_ID);
        await(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(dm) == 1);
        // The read on the other device cleared random before the screen loaded, so its count is
        // zero while the DM still has one.
        assertEquals(0, main.fragNavigationDrawer.mAdapter.getUnreadMessages(random));

        // From here the screen is stopped, so the socket frame for the new message must not reach
        // the drawer yet.
        controller.pause().stop();
        String away = server.postMessage(ChatServer.MEMBER2_ID, random, "While you were away").get("id").getAsString();
        // its frame arrives while the screen is stopped
        UnreadUtils unread = ChatApplication.appComponent(main).provideUnreadUtils();
        // UnreadUtils keeps recent messages from socket frames even while the screen is stopped;
        // waiting on it proves the frame did arrive.
        await(() -> unread.getRecentMessages().getMessages().stream().anyMatch(m -> m.getId().equals(away)));
        // The frame arrived but the drawer count is unchanged; only the resume below may bring it
        // up to one.
        assertEquals(0, main.fragNavigationDrawer.mAdapter.getUnreadMessages(random));
        controller.restart().resume();
        await(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(random) == 1);
    }

    /**
     * Covers a race: a reload started on resume has UI work queued, and the 401 logout must finish
     * the activity before that work runs, without the later work wiping the drawer.
     */
    @Test
    public void logoutOn401BeforeAReloadsUiWorkRunsLeavesTheDrawerAlone() throws Exception {
        startMain();
        controller.pause().stop();
        // an admin revoked the token: the server refuses the one the app holds
        AccountManager accounts = AccountManager.get(main);
        // Replacing the stored token makes the next request on resume get a 401 from the server.
        accounts.setAuthToken(accounts.getAccountsByType("com.zalvatix")[0], "full_access", "revoked-token");
        controller.restart().resume();
        // the reload's UI work waits on the main thread; the 401's logout runs first
        waitUntil(ActMainTest::presenterRunnableQueued, false);
        // EventBus delivers to a subscriber on the posting thread at once, which is why
        // isFinishing can be checked on the very next line.
        EventBus.getDefault().post(new HttpEvent(HttpEvent.UNAUTHORIZED));
        assertTrue(main.isFinishing());

        // Now the queued presenter work runs; afterwards the organization header must still show
        // the name it had before the logout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Example Team", text(R.id.tv_organization_name));
    }

    /** Whether the main looper holds, not yet run, a runnable that ActMainPresenter posted. */
    private static boolean presenterRunnableQueued() {
        // The loop needs Looper.getQueue, which exists from API 23.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // MessageQueue guards its own message list with its monitor, so holding it keeps the list
        // still during the walk.
        synchronized (queue) {
            // mMessages is the head of the queue's pending list, linked through each message's
            // next field; neither field is public, so both are read through reflection.
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // A prefix match on the class name also catches ActMainPresenter's anonymous and
                // lambda runnables, whose names start with the outer class name followed by '$'.
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(ActMainPresenter.class.getName())) return true;
            }
        }
        return false;
    }

    @Test
    public void connectivityLossStopsSocketAndReturnReloads() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        setConnected(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Losing the network has to close the organization's socket on the server side, not only
        // change what the screen shows.
        await(() -> server.socketCount(ChatServer.ORG_ID) == 0);
        assertEquals(NotifyBar.MODE_NO_NETWORK, main.fragChannel.getNotifyBar().getMode());
        assertFalse(main.findViewById(R.id.btn_send).isEnabled());

        // Posted while the socket is down, so this message can reach the screen only through the
        // reload that runs when the network returns.
        JsonObject missed = server.postMessage(ChatServer.MEMBER2_ID, general, "Posted while offline");
        setConnected(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> true);
        advance(1000);
        // Passes only when the socket is back and the missed message is shown, which proves the
        // reconnect reloaded the channel and did not just reopen the socket.
        await(() -> server.socketCount(ChatServer.ORG_ID) == 1 && shownMessage(missed.get("id").getAsString()) != null);
        assertTrue(main.findViewById(R.id.btn_send).isEnabled());
        assertEquals(NotifyBar.MODE_HIDDEN, main.fragChannel.getNotifyBar().getMode());
    }

    @Test
    public void switchingOrganizationShowsItsChannels() throws Exception {
        startMain();
        // Opens the organization picker in the drawer.
        main.findViewById(R.id.rl_organizations_item).performClick();
        ListView organizations = (ListView) main.findViewById(R.id.lv_organizations);
        // Stays -1 when no row matches, and the last matching row wins; the instanceof check skips
        // list rows that are not Organization objects.
        int position = -1;
        for (int i = 0; i < organizations.getAdapter().getCount(); i++) {
            Object item = organizations.getAdapter().getItem(i);
            if (item instanceof Organization && ((Organization) item).getId() == ChatServer.ORG2_ID) position = i;
        }
        organizations.performItemClick(null, position, position);

        // Switching both shows the new organization's rooms and opens its socket; the first
        // organization's socket has to close.
        await(() -> drawerNames().contains("lobby") && server.socketCount(ChatServer.ORG2_ID) == 1);
        assertFalse(drawerNames().contains("general"));
        assertEquals(server.chatId(ChatServer.ORG2_ID, "lobby"), main.fragChannel.getChannel().getId());
        assertEquals("Side Project", text(R.id.tv_organization_name));
        assertEquals(0, server.socketCount(ChatServer.ORG_ID));
        // the second organization's subscriptions are stored beside the first one's, not over them
        await(() -> new Select().from(Subscription.class)
                .where(Condition.column("organizationId").eq(ChatServer.ORG2_ID)).hasData());
        assertTrue(new Select().from(Subscription.class)
                .where(Condition.column("organizationId").eq(ChatServer.ORG_ID)).hasData());
    }

    /**
     * The room is created over HTTP with the second member's token, so the test user is not
     * subscribed to it and it appears as a room to join.
     */
    @Test
    public void joiningAndLeavingChatRoomChangesSubscription() throws Exception {
        // a room Bob opened, which the user has not joined
        Request create = new Request.Builder().url(server.url() + "/organizations/" + ChatServer.ORG_ID + "/chats")
                .header("Authorization", "Bearer " + server.issueToken(ChatServer.MEMBER2_ID))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"chat\":{\"name\":\"watercooler\"}}")).build();
        // The response is closed without being read; only the room that the server creates is
        // needed.
        new OkHttpClient().newCall(create).execute().close();
        String watercooler = server.chatId(ChatServer.ORG_ID, "watercooler");
        startMain();

        clickDrawerRow("Chat Rooms");
        MaterialDialog dialog = latestDialog();
        // The join dialog lists the rooms the user has not joined, and here that is only the one
        // just created.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        ListView rooms = dialog.getListView();
        // Passes a real row view from the adapter rather than null.
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        // Joining both adds the user to the server's subscriber list and opens the room in the
        // channel pane.
        await(() -> server.subscriberIds(watercooler).contains(ChatServer.USER_ID)
                && watercooler.equals(main.fragChannel.getChannel().getId()));

        // Called directly on the activity with the room now open; the wait below checks that this
        // call takes the user off the server's subscriber list.
        main.subscribeToChatRoom(main.fragChannel.getChannel(), false, false, false);
        await(() -> !server.subscriberIds(watercooler).contains(ChatServer.USER_ID));
    }

    @Test
    public void newDirectMessageIsCreatedAndOpened() throws Exception {
        startMain();
        clickDrawerRow("Direct Messages");
        MaterialDialog dialog = latestDialog();
        MultiSelectEditText people = (MultiSelectEditText) dialog.getCustomView().findViewById(R.id.et_dialog_dm_multiselect);
        // Typing a prefix of the third member's name narrows the suggestions so that position 0 is
        // that member.
        people.setText("Car");
        people.getListView().performItemClick(null, 0, 0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The server has no DM between these two until the dialog's positive button creates one;
        // the screen must then open it and list the person in the drawer.
        await(() -> server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER3_ID) != null
                && main.fragChannel.getChannel() != null
                && server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER3_ID).equals(main.fragChannel.getChannel().getId())
                && drawerNames().contains("Carol"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ownStatusReachesServerAndDrawer() throws Exception {
        startMain();
        main.findViewById(R.id.item_status).performClick();
        MaterialDialog dialog = latestDialog();
        Switch available = (Switch) dialog.getCustomView().findViewById(R.id.switch_online_status);
        // Turning the switch off makes the status that reaches the server "away"; toggling only
        // when it is checked keeps the step correct whatever it started as.
        if (available.isChecked()) available.toggle();
        ((EditText) dialog.getCustomView().findViewById(R.id.et_status_text)).setText("At lunch");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The server record and the drawer's status line must both show the change.
        await(() -> "away".equals(server.status(ChatServer.USER_ID).get("status").getAsString())
                && "At lunch".equals(text(R.id.tv_status)));
        assertEquals("At lunch", server.status(ChatServer.USER_ID).get("status_message").getAsString());
        assertEquals(main.getString(R.string.away), text(R.id.tv_online_status));
    }

    @Test
    public void focusModeOnCreatesMuteAndOffDeletesIt() throws Exception {
        startMain();
        SwitchCompat focus = (SwitchCompat) main.findViewById(R.id.drawer_focus_mode_switch);
        await(() -> true);
        // Turning the switch on opens a dialog to choose a duration; it does not switch focus mode
        // on by itself.
        focus.performClick();
        MaterialDialog dialog = latestDialog();
        RecyclerView durations = (RecyclerView) dialog.getCustomView().findViewById(R.id.dialog_focus_mode_duration_selection_recyclerview);
        await(() -> durations.findViewHolderForAdapterPosition(0) != null);
        // Picks the first duration in the list.
        durations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.focus_mode_duration_item_textview).performClick();

        // While focus mode is on, the drawer title shows text other than the plain focus-mode
        // title; that is checked as a difference, without fixing the exact text.
        await(() -> server.mute(ChatServer.USER_ID) != null && focus.isChecked()
                && !text(R.id.drawer_focus_mode_title_textview).equals(main.getString(R.string.pref_focus_mode_title)));
        // Turning the switch off needs no dialog: the mute on the server is deleted and the title
        // goes back.
        focus.performClick();
        await(() -> server.mute(ChatServer.USER_ID) == null);
        assertFalse(focus.isChecked());
        assertEquals(main.getString(R.string.pref_focus_mode_title), text(R.id.drawer_focus_mode_title_textview));
    }

    @Test
    public void droppedSocketCountsDownWithBackOffAndButtonReconnects() throws Exception {
        startMain();
        NotifyBar bar = main.fragChannel.getNotifyBar();
        // every text the bar is given (its count-down then ticks on)
        List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.tv_notify_bar)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // Kept so that the working address can be restored before the reconnect button is tried.
        String serverUrl = server.url();
        int deadPort;
        // Port 0 makes the OS pick a free port; closing the socket when the try block ends leaves
        // nothing listening on it, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // reconnects fail while the setting points at a closed port
        System.setProperty("chat.server", "http://127.0.0.1:" + deadPort);
        // Closes the organization's sockets from the server side, which starts the client's
        // count-down to reconnect.
        server.dropSockets(ChatServer.ORG_ID);
        // Each failed reconnect shows a longer count-down: 4 seconds, then 8, then 24. After each
        // of the first two, time moves on by that many seconds so the next attempt runs, fails and
        // shows the next count.
        for (int seconds : new int[]{4, 8, 24}) {
            String countdown = main.getString(R.string.notify_reconnecting_countdown, String.valueOf(seconds));
            await(() -> shown.contains(countdown));
            assertEquals(NotifyBar.MODE_SOCKET_DISCONNECT, bar.getMode());
            assertFalse(main.findViewById(R.id.btn_send).isEnabled());
            if (seconds < 24) advance(seconds * 1000L);
        }
        // the button reconnects at once
        System.setProperty("chat.server", serverUrl);
        // The notify bar's button reconnects without waiting out the 24-second count.
        main.findViewById(R.id.layout_option).performClick();
        await(() -> server.socketCount(ChatServer.ORG_ID) == 1 && bar.getMode() == NotifyBar.MODE_HIDDEN);
        assertTrue(main.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void offlineTapsToastInsteadOfCallingServer() throws Exception {
        startMain();
        // Only the shadow changes here, with no broadcast, so the taps below must read
        // connectivity at the time of the tap.
        setConnected(false);
        main.findViewById(R.id.item_status).performClick();
        await(() -> true);
        assertEquals(main.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        clickDrawerRow("Direct Messages");
        assertEquals(main.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        // The direct message tap gives the same toast and opens no dialog, so no request is made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void footerOpensTasksAppAndEasterEgg() throws Exception {
        startMain();
        main.findViewById(R.id.tv_tasks).performClick();
        // The tasks footer link opens an ACTION_VIEW intent to that app's store page.
        Intent tasks = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tasks.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalvatix.tasks", tasks.getDataString());

        View footer = main.findViewById(R.id.iv_footer);
        // Each tap is followed by a short real sleep and an advance, so the footer's tap counter
        // sees ten separate taps.
        advance(200);
        for (int i = 0; i < 10; i++) {
            footer.performClick();
            // a later millisecond, and the click debouncer let go
            Thread.sleep(5);
            advance(200);
        }
        // Ten taps open nothing; the eleventh below opens the easter-egg link.
        assertNull(shadowOf(main).getNextStartedActivity());
        footer.performClick();
        await(() -> true);
        Intent egg = shadowOf(main).getNextStartedActivity();
        assertNotNull(egg);
        assertEquals(main.getString(R.string.url_easter_egg), egg.getDataString());
    }

    @Test
    public void themeChangedInSettingsRemakesMainScreenInIt() throws Exception {
        startMain();
        main.findViewById(R.id.tv_settings).performClick();
        // The settings screen is started by hand from the intent that the main screen fired, since
        // Robolectric does not start activities itself.
        ActPreferences prefs = Robolectric.buildActivity(ActPreferences.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> prefs.rvPreferences.getAdapter() != null);
        // the theme row, tenth of the list
        prefs.rvPreferences.scrollToPosition(10);
        await(() -> prefs.rvPreferences.findViewHolderForAdapterPosition(10) != null);
        // Tapping this row changes the theme; pressing back then sends the main screen the restart
        // intent checked below.
        prefs.rvPreferences.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.ll_prefs_option).performClick();
        prefs.onBackPressed();

        Intent restart = shadowOf(prefs).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP plus NEW_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The old main screen is torn down before a new one is built from the restart intent, just
        // as CLEAR_TOP would do on a device.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ActMain.class, restart).setup();
        main = controller.get();
        await(() -> main.fragChannel.getView() != null);
        // The channel pane's background colour shows which theme the new screen was built in.
        assertEquals(ContextCompat.getColor(main, R.color.dark_bg_color),
                ((ColorDrawable) main.findViewById(R.id.rl_channel).getBackground()).getColor());
    }
}
