/*
 * Exercises the channel screen end to end under Robolectric by starting the main activity, mostly
 * through the inherited startMain, and then driving real views: drawer rows, message rows, the
 * composer, dialogs and menus. Each test checks both what the screen shows and what ChatServer
 * recorded. The private helpers find a row by its text, scroll the recycler to its top, pick a
 * mention from the composer's dropdown, send and fetch the stored message, open a message's
 * options dialog and tap text spans. Server replies and socket events land after the taps that
 * cause them, so results are polled with await or waitUntil, or the main looper is idled.
 */
package com.zalvatix.chat.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvatix.chat.R;
import com.zalvatix.chat.model.channel.Channel;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.ui.activities.ActChatRoomPref;
import com.zalvatix.chat.ui.activities.ActMain;
import com.zalvatix.chat.ui.activities.MainScreenTest;
import com.zalvatix.chat.ui.adapters.channel.ChannelAdapterItem;
import com.zalvatix.chat.ui.adapters.drawer.NavigationDrawerAdapter;
import com.zalvatix.chat.ui.widgets.notifybar.NotifyBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;

import server.ChatServer;
import server.MemberSocket;

/**
 * The channel screen through ActMain and FragChannel against the server stand-in, with the
 * organization's socket running as the app starts it.
 */
public class FragChannelTest extends MainScreenTest {

    /**
     * Reads whichever view the title switcher currently shows, so it follows the title that was
     * switched in last rather than any earlier one.
     */
    private String title() {
        return ((TextView) main.getSwitcherTitle().getCurrentView()).getText().toString();
    }

    /**
     * Builds the text of the numbered history messages the server holds; once every page is
     * loaded, note(1) is the oldest message in the channel.
     */
    private static String note(int number) {
        return "Note " + number;
    }

    // ===== open a channel and read its history =====

    @Test
    public void historyErrorStatusEndsTheLoadingWithTheError() throws Exception {
        // The failure is registered before sign-in and before the activity exists, so the very
        // first history request already gets the 500 status.
        server.failRequests("/organizations/\\d+/channels/[0-9a-zA-Z]+/messages", 500);
        signIn();
        controller = Robolectric.buildActivity(ActMain.class).setup();
        main = controller.get();
        // The loading ends on the zero-state text rather than the list, so both the channel and
        // that text are awaited before checking that the spinner is gone and the status code is
        // shown.
        await(() -> main.fragChannel.getChannel() != null && main.fragChannel.tvZeroState.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.fragChannel.cpvChannel.getVisibility());
        assertTrue(main.fragChannel.tvZeroState.getText().toString().contains("500"));
    }

    @Test
    public void drawerRowOpensChannelWithNewestPageAndUnreadDivider() throws Exception {
        String random = openRandomOnceItsBadgeShows();

        assertEquals("random", title());
        // 50 came back: the top row waits for older pages
        assertEquals(1, rows().get(0).getViewType());
        assertEquals(Message.TYPE_PAGINATION_DIVIDER, ((Message) rows().get(0).getObject()).getType());
        List<Message> messages = messages();
        assertEquals(50, messages.size());
        assertEquals("Anyone up for lunch?", messages.get(49).getContent());
        // The newest page is notes up to note(HISTORY_SIZE) followed by the lunch message. That
        // gives 49 notes at indices 0 to 48, so index 0 holds note(HISTORY_SIZE - 48).
        assertEquals(note(ChatServer.HISTORY_SIZE - 48), messages.get(0).getContent());

        // the divider follows the last message read; the bar counts the messages after it
        int position = main.fragChannel.presenter.getUnreadDividerMessagePosition();
        // The presenter's position indexes adapter rows, not the messages list, so it is looked up
        // through rows().
        Message divided = (Message) rows().get(position).getObject();
        assertEquals(note(ChatServer.HISTORY_READ_NOTE), divided.getContent());
        // Exactly one message may carry the divider flag, and it must be the one the divider row
        // shows.
        for (Message message : messages) {
            assertEquals(message == divided, message.getHoldsUnreadDivider());
        }
        assertEquals(NotifyBar.MODE_UNREAD, main.fragChannel.getNotifyBar().getMode());
        // The unread messages are notes HISTORY_READ_NOTE + 1 through HISTORY_SIZE, which is
        // HISTORY_SIZE - HISTORY_READ_NOTE of them, plus the final lunch message, hence the + 1.
        int unread = ChatServer.HISTORY_SIZE - ChatServer.HISTORY_READ_NOTE + 1;
        assertEquals(unread + " new messages", text(R.id.tv_notify_bar));
        View row = rowView(position);
        View divider = row.findViewById(R.id.layout_unread_divider);
        assertEquals(View.VISIBLE, divider.getVisibility());
        // The divider must be laid out below the message body, not above it or over it.
        assertTrue(divider.getTop() >= row.findViewById(R.id.rl_message).getBottom());
    }

    @Test
    public void historyGroupsOneAuthorWithinFiveMinutesAndDividesDays() throws Exception {
        startMain();
        openFromDrawer("random");

        Message previous = null;
        boolean dateRow = false;
        int grouped = 0, days = 0;
        List<ChannelAdapterItem> rows = rows();
        // Starts at row 1 to skip the pagination divider on top; a date-divider row only sets
        // dateRow, which the next message row then checks.
        for (int i = 1; i < rows.size(); i++) {
            Message message = (Message) rows.get(i).getObject();
            if (rows.get(i).getViewType() == 1) {
                assertEquals(Message.TYPE_DATE_DIVIDER, message.getType());
                dateRow = true;
                continue;
            }
            if (previous != null) {
                Instant before = Instant.parse(previous.getCreatedAt()), at = Instant.parse(message.getCreatedAt());
                // Days are compared in the device's default zone, which is the zone the expected
                // date dividers follow.
                boolean newDay = !before.atZone(ZoneId.systemDefault()).toLocalDate()
                        .equals(at.atZone(ZoneId.systemDefault()).toLocalDate());
                // Grouping needs the same account and fewer than five whole minutes between the
                // two messages; ChronoUnit.between truncates, so a gap of 4 min 59 s counts as 4
                // and groups.
                boolean group = previous.getAccountId() == message.getAccountId() && ChronoUnit.MINUTES.between(before, at) < 5;
                // The content is the assertion message, so a failure names the row that broke the
                // rule.
                assertEquals(message.getContent(), newDay, dateRow);
                assertEquals(message.getContent(), group, message.getShouldGroup());
                grouped += group ? 1 : 0;
                days += newDay ? 1 : 0;
            }
            previous = message;
            dateRow = false;
        }
        // Without these minimum counts the loop could pass on a history that never groups and
        // never changes day.
        assertTrue(grouped >= 10 && days >= 5);

        // a grouped row shows a caption in place of the author's title
        View four = rowView(positionOf(note(102)));
        assertEquals(View.VISIBLE, four.findViewById(R.id.tv_grouped_caption).getVisibility());
        assertEquals(View.GONE, four.findViewById(R.id.tv_message_title).getVisibility());
        View five = rowView(positionOf(note(103)));
        assertEquals(View.GONE, five.findViewById(R.id.tv_grouped_caption).getVisibility());
        assertEquals(View.VISIBLE, five.findViewById(R.id.tv_message_title).getVisibility());
    }

    @Test
    public void messageOfAnAuthorNoLongerInTheRolesShowsNoOtherAuthorsAvatar() throws Exception {
        startMain();
        openFromDrawer("random");
        String random = server.chatId(ChatServer.ORG_ID, "random");
        // rows scrolled away give their holders, avatars set, back for reuse
        rowView(10);
        String content = "From a former member";
        // Account 99 posts here while belonging to none of the channel's roles, so there is no
        // avatar for its row to use.
        server.postMessage(99, random, content);
        await(() -> messages().stream().anyMatch(m -> content.equals(m.getContent())));

        SimpleDraweeView avatar = rowView(positionOf(content)).findViewById(R.id.iv_message);
        // A null controller means the recycled holder kept no image from the row it showed before.
        assertNull(avatar.getController());
    }

    // ===== older messages =====

    @Test
    public void scrollingUpLoadsOlderPagesUntilFewerThanFiftyComeBack() throws Exception {
        startMain();
        openFromDrawer("random");
        // Every note plus the final lunch message.
        int total = ChatServer.HISTORY_SIZE + 1;

        scrollToTop();
        // The count 99 is 50 plus 49 new messages. Waiting for isLoading to clear as well ensures
        // the presenter has finished, so the next scroll can start a new load.
        waitUntil(() -> messages().size() == 99 && !main.fragChannel.presenter.isLoading);
        // the second page brought 50 again (one of them known): more may come
        assertEquals(Message.TYPE_PAGINATION_DIVIDER, ((Message) rows().get(0).getObject()).getType());

        scrollToTop();
        // The third page returns the remaining older notes, fewer than 50, and that count is what
        // ends paging.
        waitUntil(() -> messages().size() == total && !main.fragChannel.presenter.isLoading);
        assertEquals(note(1), messages().get(0).getContent());
        // fewer than 50 came back: the channel's header takes the top row and paging stops
        assertEquals(2, rows().get(0).getViewType());
        assertEquals("random", ((Channel) rows().get(0).getObject()).getName());
        // After the last page the header is row 0, and a further scroll to the top must not start
        // another load.
        assertEquals(0, scrollToTop());
        assertFalse(main.fragChannel.presenter.isLoading);
        assertEquals(total, messages().size());
    }

    /** Opens the main screen and taps "random" once the read receipts are in (the drawer badges it); returns its id. */
    private String openRandomOnceItsBadgeShows() throws Exception {
        startMain();
        String random = server.chatId(ChatServer.ORG_ID, "random");
        // Opening the channel before the receipts arrive could leave it with no unread divider or
        // bar, so the drawer badge is awaited first.
        waitUntil(() -> main.fragNavigationDrawer.mAdapter.getUnreadMessages(random) > 0);
        openFromDrawer("random");
        return random;
    }

    /** Scrolls to the top row; returns the first row shown then. */
    private int scrollToTop() {
        RecyclerView recycler = main.fragChannel.getRecycler();
        recycler.scrollToPosition(0);
        // Idling the main looper for a short while lets the layout pass and the scroll listeners
        // run before the visible position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Only view type 0 rows are compared, because divider and header rows also carry objects; the
     * first match wins, and a missing row fails the test with the content in the message.
     */
    private int positionOf(String content) {
        List<ChannelAdapterItem> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getViewType() == 0 && content.equals(((Message) rows.get(i).getObject()).getContent())) {
                return i;
            }
        }
        throw new AssertionError("no row " + content);
    }

    // ===== read receipts and unread state =====

    @Test
    public void markingReadSendsReceiptAndClearsBadge() throws Exception {
        String random = openRandomOnceItsBadgeShows();
        assertEquals(NotifyBar.MODE_UNREAD, main.fragChannel.getNotifyBar().getMode());

        // The option button marks the channel read up to its newest message.
        main.findViewById(R.id.layout_option).performClick();
        List<JsonObject> stored = server.messages(random);
        // The receipt must carry the timestamp of the last stored message, not that of the last
        // one shown.
        String newest = stored.get(stored.size() - 1).get("created_at").getAsString();
        waitUntil(() -> newest.equals(server.readReceipts(ChatServer.USER_ID).get(random)));
        assertEquals(NotifyBar.MODE_HIDDEN, main.fragChannel.getNotifyBar().getMode());
        assertEquals(0, main.fragNavigationDrawer.mAdapter.getUnreadMessages(random));
    }

    @Test
    public void connectionLostWhileTheUnreadBarSlidesOutShowsTheNoNetworkBar() throws Exception {
        String random = openRandomOnceItsBadgeShows();
        // Lets a second of simulated time pass so the unread bar has finished coming in before it
        // is hidden.
        advance(1000);
        View bar = main.findViewById(R.id.layout_notify_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // the unread bar goes, and the connection drops before it has slid out
        main.fragChannel.hideUnreadBar();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes any connectivity check made by the fragment see no
        // connection, consistent with the disconnect call below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.fragChannel.networkDisconnected(true);
        advance(1000);
        assertEquals(NotifyBar.MODE_NO_NETWORK, main.fragChannel.getNotifyBar().getMode());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The no-network bar must end fully in place and opaque, not stuck at the offset or fade
        // of the slide-out it interrupted.
        assertEquals(0, bar.getTranslationY(), 0.5);
        assertEquals(1, bar.getAlpha(), 0.01);
    }

    // ===== post a message with a mention =====

    @Test
    public void composerPostsMentionAndShowsServerEcho() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        MultiAutoCompleteTextView field = mentionBob();
        field.append("see you");
        // The picked mention is shown as a bubble with the bare name; the @ only reappears in the
        // posted content.
        assertEquals("Hello Bob see you", field.getText().toString());

        JsonObject posted = send(general);
        // The composer is cleared as soon as the message is sent, before the server echo arrives.
        assertEquals("", field.getText().toString());
        assertEquals("Hello @Bob see you", posted.get("content").getAsString());
        assertEquals(ChatServer.USER_ID, posted.get("account_id").getAsInt());
        JsonObject mention = posted.getAsJsonArray("content_references").get(0).getAsJsonObject();
        assertEquals("account", mention.get("type").getAsString());
        assertEquals(ChatServer.MEMBER2_ID, mention.get("id").getAsInt());
        // With "Hello @Bob see you" the reference starts at 6 with length 4, so the slice is
        // exactly "@Bob".
        assertEquals("@Bob", posted.get("content").getAsString().substring(mention.get("start").getAsInt(),
                mention.get("start").getAsInt() + mention.get("length").getAsInt()));
        // shown once the server sends it back
        waitUntil(() -> "Hello @Bob see you".equals(messages().get(messages().size() - 1).getContent()));
    }

    /** Types "Hello @Bo" into the composer and picks Bob Stone from its list. */
    private MultiAutoCompleteTextView mentionBob() throws Exception {
        MultiAutoCompleteTextView field = main.findViewById(R.id.et_message_field);
        field.requestFocus();
        field.append("Hello @Bo");
        // The mention list fills asynchronously; the wait ends when the filter has narrowed it to
        // a single member.
        waitUntil(() -> field.getAdapter().getCount() == 1);
        assertEquals("Bob Stone", field.getAdapter().getItem(0).toString());
        // Robolectric's window reports itself gone, so the field can't open its list by itself
        field.showDropDown();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container whose first child is
        // the ListView.
        ListView list = popup instanceof ListView ? (ListView) popup : (ListView) ((ViewGroup) popup).getChildAt(0);
        // Clicking through performItemClick with a view built by the adapter goes through the same
        // item-click path as a real tap on row 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return field;
    }

    /** Taps send and returns the message the server stored in the channel. */
    private JsonObject send(String channel) throws Exception {
        // Counting before and after ties the returned message to this send; it assumes the server
        // appends new messages at the end of its list.
        int before = server.messages(channel).size();
        main.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> server.messages(channel).size() == before + 1);
        return server.messages(channel).get(before);
    }

    @Test
    public void typingRightBeforeAMentionMovesItAlong() throws Exception {
        startMain();
        MultiAutoCompleteTextView field = mentionBob();
        // the cursor right before the bubble
        field.getText().insert(6, "dear ");
        assertEquals("Hello dear Bob ", field.getText().toString());

        JsonObject posted = send(server.chatId(ChatServer.ORG_ID, "general"));
        assertEquals("Hello dear @Bob ", posted.get("content").getAsString());
        JsonObject mention = posted.getAsJsonArray("content_references").get(0).getAsJsonObject();
        // The mention moves from 6 to 11 because "dear " adds five characters in front of it.
        assertEquals(11, mention.get("start").getAsInt());
    }

    // ===== message info, copy, like =====

    /** Taps the message's row and returns the options dialog's view. */
    private View openMessageInfo(String content) {
        // A tap on the message body opens the options dialog, whose custom view holds the like,
        // copy and edit entries.
        rowView(positionOf(content)).findViewById(R.id.rl_message).performClick();
        return latestDialog().getCustomView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void messageInfoTogglesLikeAndCopies() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        String welcome = "Welcome to the team chat!";
        View info = openMessageInfo(welcome);
        assertEquals("No likes", text(info, R.id.tv_likes_content));
        // only the author may edit
        assertEquals(View.GONE, info.findViewById(R.id.tv_edit_message).getVisibility());

        // The dialog updates as soon as it is tapped; the server's liker list and the row's title
        // follow later and are awaited.
        info.findViewById(R.id.tv_like_message).performClick();
        assertEquals("Alice Walker", text(info, R.id.tv_likes_content));
        assertEquals("Unlike message", text(info, R.id.tv_like_message));
        waitUntil(() -> stored(general, welcome).getAsJsonArray("liker_ids").size() == 1);
        assertEquals(ChatServer.USER_ID, stored(general, welcome).getAsJsonArray("liker_ids").get(0).getAsInt());
        waitUntil(() -> text(rowView(positionOf(welcome)), R.id.tv_message_title).endsWith("— 1 like"));

        info.findViewById(R.id.tv_like_message).performClick();
        assertEquals("No likes", text(info, R.id.tv_likes_content));
        assertEquals("Like message", text(info, R.id.tv_like_message));
        waitUntil(() -> stored(general, welcome).getAsJsonArray("liker_ids").size() == 0);
        waitUntil(() -> !text(rowView(positionOf(welcome)), R.id.tv_message_title).contains("like"));

        info.findViewById(R.id.tv_copy_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(welcome, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also closes the dialog; the toast is posted, so the looper is idled before
        // reading it.
        assertFalse(latestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Message copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    // ===== edit or delete one's own message =====

    @Test
    public void authorEditsThenDeletesOwnMessage() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        // The id is kept so the test can check that the edit changes the existing message rather
        // than creating a new one.
        String id = stored(general, "Thanks Bob!").get("id").getAsString();
        View info = openMessageInfo("Thanks Bob!");
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_edit_message).getVisibility());

        info.findViewById(R.id.tv_edit_message).performClick();
        MaterialDialog editing = latestDialog();
        EditText field = editing.getCustomView().findViewById(R.id.et_message_field);
        assertEquals("Thanks Bob!", field.getText().toString());
        field.setText("Thanks Bob, done!");
        editing.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> stored(general, "Thanks Bob, done!") != null);
        assertEquals(id, stored(general, "Thanks Bob, done!").get("id").getAsString());
        waitUntil(() -> messages().stream().anyMatch(m -> m.getContent().equals("Thanks Bob, done!")));

        openMessageInfo("Thanks Bob, done!").findViewById(R.id.tv_edit_message).performClick();
        // In the edit dialog the negative button deletes the message, and both the server and the
        // shown list must lose that id.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        waitUntil(() -> server.messages(general).stream().noneMatch(m -> m.get("id").getAsString().equals(id)));
        waitUntil(() -> messages().stream().noneMatch(m -> m.getId().equals(id)));
    }

    // ===== links, e-mails and mentions =====

    /** Taps the span of the message's text that covers the given part. */
    private void tapSpan(String content, String part) {
        TextView text = rowView(positionOf(content)).findViewById(R.id.tv_message);
        int at = content.indexOf(part);
        // getSpans with equal start and end returns the spans covering that offset, and the first
        // one is tapped.
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(at, at, ClickableSpan.class);
        spans[0].onClick(text);
        // Idling runs whatever the tap posted, such as starting an activity or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkEmailAndMentionSpansOpenBrowserMailAndDm() throws Exception {
        startMain();
        String seeded = "Hi @Alice Walker, the notes are at https://example.org/notes and questions go to bob@example.com";
        tapSpan(seeded, "https://");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/notes", browser.getDataString());
        tapSpan(seeded, "bob@");
        // The e-mail tap starts a chooser whose target intent travels in EXTRA_INTENT, so the
        // SENDTO intent is read from there.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("bob@example.com", mail.getData().getSchemeSpecificPart());

        // one's own account: no DM
        tapSpan(seeded, "@Alice");
        View account = latestDialog().getCustomView();
        assertEquals("alice@example.com", text(account, R.id.tv_organization_name));
        account.findViewById(R.id.tv_send_dm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("As much as we want you to, you can't message yourself.", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog().isShowing());
        // The dialog stays open and no DM with oneself exists on the server.
        assertNull(server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID));

        // another member's mention opens the DM with them
        String general = server.chatId(ChatServer.ORG_ID, "general");
        String mention = "Ask @Bob Stone";
        // The third member's socket is closed by try-with-resources once the message has appeared
        // on screen.
        try (MemberSocket carol = server.openSocket(ChatServer.MEMBER3_ID, ChatServer.ORG_ID)) {
            // Start 4 and length 10 cover "@Bob Stone" in "Ask @Bob Stone".
            carol.send("chats/" + general, "message", mentionPayload(mention, ChatServer.MEMBER2_ID, 4, 10));
            waitUntil(() -> messages().stream().anyMatch(m -> m.getContent().equals(mention)));
        }
        tapSpan(mention, "@Bob");
        account = latestDialog().getCustomView();
        assertEquals("Bob Stone", text(account, R.id.tv_account_name));
        account.findViewById(R.id.tv_send_dm).performClick();
        // Waits until the screen has switched to the DM before checking its id and latest message.
        waitUntil(() -> shown("Bob"));
        assertEquals(server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER2_ID), main.fragChannel.getChannel().getId());
        assertEquals("Hey Alice, got a minute?", messages().get(messages().size() - 1).getContent());
    }

    @Test
    public void referenceStartingPastTheContentStillShowsTheMessage() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        String content = "Notes moved";
        JsonObject reference = new JsonObject();
        reference.addProperty("type", "url");
        reference.addProperty("id", "https://example.org/notes");
        reference.addProperty("start", 20);
        // The content is 11 characters long, so a reference starting at 20 points past its end;
        // the row must still show the plain text.
        reference.addProperty("length", 25);
        JsonArray references = new JsonArray();
        references.add(reference);
        JsonObject payload = new JsonObject();
        payload.addProperty("content", content);
        payload.add("content_references", references);
        try (MemberSocket carol = server.openSocket(ChatServer.MEMBER3_ID, ChatServer.ORG_ID)) {
            carol.send("chats/" + general, "message", payload);
            waitUntil(() -> messages().stream().anyMatch(m -> m.getContent().equals(content)));
        }
        assertEquals(content, text(rowView(positionOf(content)), R.id.tv_message));
    }

    // ===== chat rooms =====

    private static void tapUpdate(ActChatRoomPref pref) {
        ((Toolbar) pref.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_update_chat, 0);
    }

    /**
     * A null name matches a row with the given id whatever its name.
     */
    private boolean drawerHas(String id, String name) {
        NavigationDrawerAdapter drawer = main.fragNavigationDrawer.mAdapter;
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItem(i).getId().equals(id) && (name == null || name.equals(drawer.getItem(i).getName()))) return true;
        }
        return false;
    }

    @Test
    public void chatRoomInfoEditUpdatesServerDrawerAndTitle() throws Exception {
        startMain();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        // Tapping the title opens the channel's info dialog.
        main.getSwitcherTitle().performClick();
        View info = latestDialog().getCustomView();
        assertEquals("general", text(info, R.id.tv_title));
        assertEquals("Team-wide news", text(info, R.id.tv_topic));
        info.findViewById(R.id.tv_edit_chat).performClick();

        // The edit screen is started for a result, so the test builds that activity itself from
        // the recorded intent.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActChatRoomPref.ACTION_EDIT_CHAT, edit.intent.getAction());
        ActChatRoomPref pref = Robolectric.buildActivity(ActChatRoomPref.class, edit.intent).setup().get();
        EditText name = pref.findViewById(R.id.et_chat_name);
        assertEquals("general", name.getText().toString());
        name.setText("news");
        ((EditText) pref.findViewById(R.id.et_chat_topic)).setText("Company news");
        tapUpdate(pref);
        // The screen finishes only after the update has been sent, so the server's chat list is
        // read after this wait.
        waitUntil(pref::isFinishing);
        JsonObject chat = server.chats(ChatServer.ORG_ID).stream().filter(c -> c.get("id").getAsString().equals(general)).findFirst().get();
        assertEquals("news", chat.get("name").getAsString());
        assertEquals("Company news", chat.get("topic").getAsString());

        // Hands the edit screen's result back to the main activity, which is what updates the
        // title and the drawer.
        shadowOf(main).receiveResult(edit.intent, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
        waitUntil(() -> "news".equals(title()) && drawerHas(general, "news"));
    }

    @Test
    public void createChatRoomRefusesEmptyNameAsksBeforeDiscardingThenOpensIt() throws Exception {
        startMain();
        clickDrawerRow("Chat Rooms");
        // The positive button of the chat rooms dialog starts the create screen for a result.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActChatRoomPref.ACTION_CREATE_CHAT, create.intent.getAction());
        ActChatRoomPref pref = Robolectric.buildActivity(ActChatRoomPref.class, create.intent).setup().get();
        EditText name = pref.findViewById(R.id.et_chat_name);

        // no name: nothing is sent
        tapUpdate(pref);
        // The field stays enabled and the screen stays open, which shows no request was started.
        assertTrue(name.isEnabled());
        assertFalse(pref.isFinishing());

        // Back with a name typed asks first; staying keeps the form
        name.setText("planning");
        pref.onBackPressed();
        MaterialDialog discard = latestDialog();
        assertEquals("Discard changes?", discard.getTitleView().getText().toString());
        // The negative button keeps the form, so the typed name is still there when it is
        // submitted next.
        discard.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(pref.isFinishing());

        int chats = server.chats(ChatServer.ORG_ID).size();
        tapUpdate(pref);
        waitUntil(pref::isFinishing);
        assertEquals(chats + 1, server.chats(ChatServer.ORG_ID).size());
        String planning = server.chatId(ChatServer.ORG_ID, "planning");
        // The creator is the room's only subscriber.
        assertEquals(java.util.Collections.singletonList(ChatServer.USER_ID), server.subscriberIds(planning));

        // Once the result is delivered, the main screen opens the new room and the drawer lists
        // it.
        shadowOf(main).receiveResult(create.intent, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
        waitUntil(() -> shown("planning") && drawerHas(planning, "planning"));
        assertEquals("planning", title());
    }

    // ===== hide a DM =====

    @Test
    public void hidingDmUpdatesSubscriptionAndDrawer() throws Exception {
        startMain();
        // chat rooms can't be hidden
        assertFalse(main.getMenu().findItem(R.id.action_hide_conversation).isVisible());
        String dm = server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER2_ID);
        openFromDrawer("Bob");
        // The hide action appears only once a DM is open.
        assertTrue(main.getMenu().findItem(R.id.action_hide_conversation).isVisible());

        main.getMenu().performIdentifierAction(R.id.action_hide_conversation, 0);
        // Hiding sets the subscription's visible flag to false rather than removing the DM.
        waitUntil(() -> !server.subscription(ChatServer.USER_ID, dm).get("visible").getAsBoolean());
        // The DM's row must leave the drawer whatever name it carried.
        waitUntil(() -> !drawerHas(dm, null));
        assertEquals("Conversation hidden", ShadowToast.getTextOfLatestToast());
    }
}
