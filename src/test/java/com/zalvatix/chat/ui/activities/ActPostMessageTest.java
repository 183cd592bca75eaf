/*
 * Exercises the share screen, which takes text or a file, lets the user pick a channel or person,
 * and hands the post to MessageUploadService, then checks what reached the server. The usual path
 * is openLoaded (sign in, store the account and organizations, build the activity and wait for its
 * channels), then send (tap the send item and take the service intent the screen started), then
 * startService with that intent and a wait on the notification title before the service is
 * destroyed. Notifications, toasts, started services and started activities are all read from
 * Robolectric shadows. Files are written to the app cache and offered either as file URIs or
 * through DocumentProvider. Some tests cut connectivity, remove the account, stall the IO
 * scheduler or push the server's clock ahead to reach failure paths.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvatix.chat.R;
import com.zalvatix.chat.api.services.MessageUploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import server.ChatServer;

public class ActPostMessageTest extends MainScreenTest {

    /**
     * Shared by every test; its cache directory holds the files the tests share.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read through its shadow to find the notifications the upload service posts and cancels.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void sharedTextReachesTheChosenChannel() throws Exception {
        ActPostMessage activity = openLoaded(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shared from another app"));

        activity.findViewById(R.id.rl_channel_picker).performClick();
        // The picker dialog and its view are created after the click, so both are waited for
        // before the list inside them is read.
        waitUntil(() -> activity.presenter.postRecipientPickerDialog != null
                && activity.presenter.postRecipientPickerDialog.getView() != null);
        RecyclerView chats = activity.presenter.postRecipientPickerDialog.getView().findViewById(R.id.rv_recipient_tab);
        // The user's two rooms appear as the two rows on the first tab.
        waitUntil(() -> chats.getChildCount() == 2);
        clickRow(chats, "random");
        assertEquals("#random", ((TextView) activity.findViewById(R.id.tv_channel)).getText().toString());

        // send asserts that the screen closed and returns the service intent; the service is then
        // started by hand with it.
        ServiceController<MessageUploadService> service = startService(MessageUploadService.class, send(activity));
        waitUntil(() -> app.getString(R.string.message_upload_complete).equals(title(notifications, 0)));
        // A notification has null actions when it was built without any, so this shows the cancel
        // action is gone once the upload is done.
        assertNull(shadowOf(notifications).getNotification(0).actions); // no cancel on what is done
        service.destroy();
        // The newest message in random must carry the shared text unchanged.
        JsonObject posted = last(server.messages(server.chatId(ChatServer.ORG_ID, "random")));
        assertEquals("Shared from another app", posted.get("content").getAsString());
    }

    @Test
    public void recipientPickerShowsItsChannelsAgainAfterRotation() throws Exception {
        signIn();
        storeAccountAndOrganizations();
        ActivityController<ActPostMessage> controller = Robolectric.buildActivity(ActPostMessage.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello")).setup();
        // Opening the picker needs both the loaded channels and a chosen channel, so both are
        // waited for first.
        waitUntil(() -> controller.get().getCurrentChannels() != null && controller.get().selectedChannel != null);
        controller.get().findViewById(R.id.rl_channel_picker).performClick();
        waitUntil(() -> controller.get().presenter.postRecipientPickerDialog.getView() != null);

        // recreate destroys the activity and builds a new one from saved state, so the picker must
        // be shown again in the new instance with its list filled.
        controller.recreate();
        ActPostMessage activity = controller.get();
        waitUntil(() -> activity.presenter.postRecipientPickerDialog != null
                && activity.presenter.postRecipientPickerDialog.getView() != null);
        RecyclerView chats = activity.presenter.postRecipientPickerDialog.getView().findViewById(R.id.rv_recipient_tab);
        waitUntil(() -> chats.getChildCount() == 2);
    }

    @Test
    public void fileScreenWithoutAttachmentSurvivesRotation() throws Exception {
        signIn();
        storeAccountAndOrganizations();
        // An intent with no action and no content opens the screen in file mode.
        ActivityController<ActPostMessage> controller = Robolectric.buildActivity(ActPostMessage.class,
                new Intent(app, ActPostMessage.class)).setup();
        assertTrue(controller.get().isFileMode);

        controller.recreate();
        assertTrue(controller.get().isFileMode);
        // After the rebuild there is still no attachment, so the name view shows empty text and
        // the screen does not fail on the missing file.
        assertEquals("", ((TextView) controller.get().findViewById(R.id.tv_attachment_name)).getText().toString());
    }

    @Test
    public void personWithoutDirectMessageGetsOneCreatedOnSend() throws Exception {
        ActPostMessage activity = openLoaded(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Hi Carol"));
        // The precondition: there is no DM between the user and the third member before the send.
        assertNull(server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER3_ID));
        activity.findViewById(R.id.rl_channel_picker).performClick();
        waitUntil(() -> activity.presenter.postRecipientPickerDialog != null
                && activity.presenter.postRecipientPickerDialog.getView() != null);
        ViewPager tabs = activity.presenter.postRecipientPickerDialog.getView().findViewById(R.id.pager_post_recipient);
        // Tab 1 of the picker lists people rather than rooms.
        tabs.setCurrentItem(1);
        RecyclerView people = (RecyclerView) ((ViewGroup) tabs.getChildAt(1)).findViewById(R.id.rv_recipient_tab);
        waitUntil(() -> people.getChildCount() == 2);
        // Taps each row whose name starts with "Carol"; only one such row is expected.
        for (int i = 0; i < people.getChildCount(); i++) {
            if (((TextView) people.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().startsWith("Carol")) {
                people.getChildAt(i).findViewById(R.id.rl_person_container).performClick();
            }
        }
        // A person chosen this way is shown by full name in the header, without the '#' that rooms
        // get.
        assertEquals("Carol Reed", ((TextView) activity.findViewById(R.id.tv_channel)).getText().toString());

        activity.toolbar.getMenu().performIdentifierAction(R.id.action_send, 0);
        // The service start is waited for here rather than checked at once as send does.
        waitUntil(() -> shadowOf(activity).peekNextStartedService() != null);
        ServiceController<MessageUploadService> service = startService(MessageUploadService.class,
                shadowOf(activity).getNextStartedService());
        waitUntil(() -> app.getString(R.string.message_upload_complete).equals(title(notifications, 0)));
        service.destroy();
        String dm = server.dmId(ChatServer.ORG_ID, ChatServer.USER_ID, ChatServer.MEMBER3_ID);
        assertEquals("Hi Carol", last(server.messages(dm)).get("content").getAsString());
    }

    @Test
    public void sharedImageIsUploadedAndPostedWithItsFile() throws Exception {
        // A small PNG, so the bytes stored on the server can be compared in full.
        byte[] png = pngBytes();
        ActPostMessage activity = openLoaded(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(writeFile("photo.png", png))));
        // The attachment takes its name from the last part of the file URI.
        assertEquals("photo.png", ((TextView) activity.findViewById(R.id.tv_attachment_name)).getText().toString());
        String channelId = activity.selectedChannel.getId();

        ServiceController<MessageUploadService> service = startService(MessageUploadService.class, send(activity));
        waitUntil(() -> app.getString(R.string.file_upload_complete).equals(title(notifications, 0)));
        service.destroy();

        JsonObject message = last(server.messages(channelId));
        JsonObject file = message.getAsJsonObject("file");
        assertEquals("photo.png", file.get("name").getAsString());
        assertEquals(file.get("id").getAsString(), message.get("file_id").getAsString());
        // The upload is stored under the file's source_id and has to match the original byte for
        // byte.
        assertArrayEquals(png, server.upload(file.get("source_id").getAsString()));
    }

    @Test
    public void imageAttachedOnTheMainScreenAppearsInTheOpenChannel() throws Exception {
        startMain();
        String general = main.fragChannel.getChannel().getId();
        // The attach button opens a menu of attachment buttons; the image button is visible only
        // after it.
        main.findViewById(R.id.fab_attach).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_image).getVisibility());
        // Runs the main looper's queued work so the first click is finished before the second one.
        shadowOf(Looper.getMainLooper()).idle(); // the binder takes one click at a time
        main.findViewById(R.id.fab_image).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the real pick intent in EXTRA_INTENT, and that intent asks for images
        // only.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Delivers a picked file as the chooser's result, which makes the main screen start the
        // share screen for it.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(writeFile("photo.png", pngBytes()))));

        Intent attach = shadowOf(main).getNextStartedActivity();
        assertEquals(ActPostMessage.ACTION_ATTACH_IMAGE, attach.getAction());
        ActPostMessage activity = Robolectric.buildActivity(ActPostMessage.class, attach).setup().get();
        waitUntil(() -> activity.getCurrentChannels() != null);
        // The share screen picks the channel that was open on the main screen, not the first
        // channel in its list.
        assertEquals(general, activity.selectedChannel.getId());
        ServiceController<MessageUploadService> service = startService(MessageUploadService.class, send(activity));

        // Passes once a message carrying a file named photo.png is among the messages loaded on
        // the main screen.
        await(() -> messages().stream()
                .anyMatch(m -> m.getFile() != null && "photo.png".equals(m.getFile().getName())));
        service.destroy();
    }

    @Test
    public void cancelStopsTheUpload() throws Exception {
        ActPostMessage activity = openLoaded(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(writeFile("photo.png", pngBytes()))));
        String channelId = activity.selectedChannel.getId();
        int messages = server.messages(channelId).size();

        // The foreground notification's first action is used as cancel, and sending its
        // PendingIntent is what a user tap does.
        ServiceController<MessageUploadService> service = startService(MessageUploadService.class, send(activity));
        // the foreground notification's only action is cancel
        shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent.send();
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // time enough for the upload form, the upload and the post, had they run
        long end = System.currentTimeMillis() + 2000;
        // A busy wait on wall-clock time, about two seconds, during which an upload that was not
        // stopped would have posted its message.
        waitUntil(() -> System.currentTimeMillis() > end);
        service.destroy();

        // a file already on its way may reach the store, but no message is posted with it
        assertEquals(messages, server.messages(channelId).size());
        // Cancelling also removes the progress notification, leaving nothing under id 0.
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void cancelStopsATextPost() throws Exception {
        ActPostMessage activity = openLoaded(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Never mind"));
        String channelId = activity.selectedChannel.getId();
        int messages = server.messages(channelId).size();
        // The service intent is taken before the IO scheduler is swapped, so only the service's
        // work runs on the test scheduler.
        Intent post = send(activity);

        // the post waits on its background thread until cancel is tapped
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() call now returns this TestScheduler, which runs nothing until
        // triggerActions, so the post is held back until after cancel.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            ServiceController<MessageUploadService> service = startService(MessageUploadService.class, post);
            shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent.send();
            waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
            // Runs the held work only after the service stopped itself; the message count below
            // shows the cancelled post is not sent.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            service.destroy();
        } finally {
            // A null hook brings back the real IO scheduler, so later tests are not left with work
            // that never runs.
            RxJavaHooks.setOnIOScheduler(null);
        }

        assertEquals(messages, server.messages(channelId).size());
        assertNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void documentFromAProviderIsUploadedWhole() throws Exception {
        // 20000 bytes in a repeating 0 to 255 pattern, as (byte) wraps values over 127, so bytes
        // lost, doubled or reordered while copying show up in the comparison.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        // Offered through DocumentProvider, whose stream reports no bytes available, so the upload
        // must read until end of stream rather than trust available().
        ActPostMessage activity = openLoaded(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, providedFile(writeFile("report.pdf", bytes))));
        String channelId = activity.selectedChannel.getId();

        ServiceController<MessageUploadService> service = startService(MessageUploadService.class, send(activity));
        waitUntil(() -> app.getString(R.string.file_upload_complete).equals(title(notifications, 0)));
        service.destroy();

        JsonObject file = last(server.messages(channelId)).getAsJsonObject("file");
        assertEquals("report.pdf", file.get("name").getAsString());
        // The whole file must arrive, not only what one read returned.
        assertArrayEquals(bytes, server.upload(file.get("source_id").getAsString()));
    }

    @Test
    public void uploadFormErrorShowsFailureAndRetrySendsIt() throws Exception {
        ActPostMessage activity = openLoaded(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(writeFile("photo.png", pngBytes()))));
        String channelId = activity.selectedChannel.getId();
        // the server's clock runs hours ahead every few milliseconds: the upload form has expired when the file comes
        AtomicBoolean clockRuns = new AtomicBoolean(true);
        // Pushes the server's clock two hours ahead about every 2 ms, so any upload form has
        // expired by the time the file is sent.
        Thread clock = new Thread(() -> {
            try {
                while (clockRuns.get()) {
                    server.advanceTime(2 * 3600 * 1000L);
                    Thread.sleep(2);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        clock.start();
        ServiceController<MessageUploadService> service = startService(MessageUploadService.class, send(activity));
        // The failure notification uses MessageUploadService.NOTIFICATION_ID, unlike the success
        // checks that read id 0.
        waitUntil(() -> app.getString(R.string.message_upload_error_title).equals(title(notifications, MessageUploadService.NOTIFICATION_ID)));
        clockRuns.set(false);
        // The clock stops and the thread is joined before the retry, so the retried upload gets a
        // form that is still valid.
        clock.join();
        Notification failure = shadowOf(notifications).getNotification(MessageUploadService.NOTIFICATION_ID);
        // The server's refusal text is carried into the notification body.
        assertTrue(failure.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("AccessDenied"));
        assertEquals(app.getString(R.string.retry), failure.actions[0].title.toString());

        failure.actions[0].actionIntent.send();
        // The retry posts the message; its type shows that it carries the file.
        waitUntil(() -> "file_shared".equals(last(server.messages(channelId)).get("type").getAsString()));
        service.destroy();
    }

    @Test
    public void fileOver100MbIsRefused() throws Exception {
        File big = new File(app.getCacheDir(), "big.bin");
        // setLength gives the file 101 MiB (105,906,176 bytes) without writing any content, which
        // is just over the 100 MiB limit of 104,857,600 bytes.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(101L * 1024 * 1024);
        }
        signIn();
        storeAccountAndOrganizations();
        ActPostMessage activity = Robolectric.buildActivity(ActPostMessage.class, new Intent(Intent.ACTION_SEND)
                .setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(big))).setup().get();

        // A file URI has a known length, so the screen refuses it at once, shows the toast and
        // closes.
        assertEquals("File is too large, must be under 100mb", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // the same file from a document provider, whose stream tells no size ahead
        ShadowToast.reset();
        // Through the provider the size comes only from the query's SIZE column, as the stream
        // does not tell it, yet the screen must still refuse the file.
        ActPostMessage provided = Robolectric.buildActivity(ActPostMessage.class, new Intent(Intent.ACTION_SEND)
                .setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, providedFile(big))).setup().get();
        assertEquals("File is too large, must be under 100mb", ShadowToast.getTextOfLatestToast());
        assertTrue(provided.isFinishing());
        // both screens still load; their answers land here, not in the next test's start
        waitUntil(() -> activity.selectedChannel != null && provided.selectedChannel != null);
    }

    @Test
    public void sendingWithoutAChosenChannelIsRefused() throws Exception {
        signIn();
        storeAccountAndOrganizations();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved so that it can be restored after the screen opens
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActPostMessage activity = Robolectric.buildActivity(ActPostMessage.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello")).setup().get();
        // Opening offline shows the retry button and loads no channels.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_retry_network).getVisibility());

        // the connection is back, but nothing has been loaded or chosen yet
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Send is tapped before retry, so there are still no channels and none is chosen.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_send, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.must_select_channel), ShadowToast.getTextOfLatestToast());
        // No service is started, so nothing is sent.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void shareAfterTheAccountIsRemovedSendsToWelcomeAndCloses() throws Exception {
        Account account = signIn();
        storeAccountAndOrganizations();
        // removed in the phone's account settings
        AccountManager.get(app).removeAccountExplicitly(account);
        // The share screen opens with the stored organizations but no account in AccountManager.
        ActPostMessage activity = Robolectric.buildActivity(ActPostMessage.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "sent while signed out")).setup().get();

        assertEquals(app.getString(R.string.error_not_logged_in), ShadowToast.getTextOfLatestToast());
        // It sends the user to the welcome screen and closes itself.
        assertEquals(ActWelcome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Signs in, opens the share screen with the intent and waits until its channels are loaded and one is chosen. */
    private ActPostMessage openLoaded(Intent share) throws Exception {
        signIn();
        storeAccountAndOrganizations();
        ActPostMessage activity = Robolectric.buildActivity(ActPostMessage.class, share).setup().get();
        // Both the channel list and the default selection must be set before tests read
        // selectedChannel.
        waitUntil(() -> activity.getCurrentChannels() != null && activity.selectedChannel != null);
        return activity;
    }

    /** Taps send and answers the intent the screen hands to startService. */
    private static Intent send(ActPostMessage activity) {
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_send, 0);
        // Tapping send closes the screen at once; the service intent is only handed on, not run.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedService();
    }

    private static String title(NotificationManager notifications, int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Returns null when no notification is posted under that id, so waits can poll before the
        // service has posted anything.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static JsonObject last(List<JsonObject> list) {
        // Expects a non-empty list; an empty one throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    private static byte[] pngBytes() {
        // 40 by 30 pixels filled red; PNG is lossless, so the quality argument of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File writeFile(String name, byte[] bytes) throws IOException {
        // A file with the same name is overwritten, so tests can reuse names such as photo.png.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * The file as a document provider serves it: named and sized by a query, read through a stream that,
     * like a pipe's, tells no bytes available ahead of a read.
     */
    private Uri providedFile(File file) {
        // setupContentProvider registers the provider under this authority and returns the
        // instance, so its file field can be set for the query to use.
        Robolectric.setupContentProvider(DocumentProvider.class, "com.example.documents").file = file;
        // The document's path is its file name; the provider's query does not look at the URI.
        Uri uri = Uri.parse("content://com.example.documents/document/" + file.getName());
        // Each open of the URI gets a new stream over the file, so repeated reads start from byte
        // 0.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                InputStream in = new FileInputStream(file);
                // The wrapper leaves available() to InputStream, whose default returns 0; that is
                // the stream that tells no size ahead, as the javadoc says.
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        return in.read();
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        return in.read(b, off, len);
                    }

                    @Override
                    public void close() throws IOException {
                        in.close();
                    }
                };
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file is rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /**
     * Answers every query with one row giving the name and length of whatever file was set;
     * inserts, deletes and updates change nothing.
     */
    public static class DocumentProvider extends ContentProvider {
        /**
         * Must be set before the first query, which reads its name and length.
         */
        File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the projection and selection and returns both columns every time.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // A fixed type for every URI; the share intents set their own MIME type.
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Searches only the rows the RecyclerView has attached, so a row scrolled out of view cannot
     * be found.
     */
    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on a substring, so "random" finds the row titled "#random"; the first match
            // is tapped and the search ends.
            if (((TextView) row.findViewById(R.id.tv_channel_title)).getText().toString().contains(text)) {
                row.findViewById(R.id.rl_channel_container).performClick();
                return;
            }
        }
        // Fails the test when no attached row contains the text.
        throw new AssertionError("no row " + text);
    }
}
