/*
 * Tests how images and files in messages are viewed, saved and opened. Most tests start the main
 * screen and use the image message seeded in #general, found by scanning the ChatServer's stored
 * messages for one whose file is not JSON null. FileDownloadService is started by hand with the
 * intent the viewer recorded, and its completion notification and saved bytes are checked against
 * the server's stored object. Other hosts are played by MockWebServer instances, so the requests
 * sent there can be inspected or counted. openViewer and imageRow set the image and imageId fields
 * that later steps and assertions read.
 */
package com.zalvatix.chat.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonObject;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.CommonConstants;
import com.zalvatix.chat.model.file.FileJson;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.utils.files.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.ChatServer;

/** Images and files in messages: the viewer, saving an image and opening a file embed. */
public class ActImageViewerTest extends MainScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openViewer from the intent extra; left null in tests that never open the viewer.
     */
    private FileResponse image;
    /**
     * Set by imageRow and read by fileEmbedOpensTheStoredObjectBehindTheRedirect.
     */
    private String imageId;

    @Test
    public void viewerOpensOnTheImageAndSetsTheFullUrl() throws Exception {
        ActImageViewer viewer = openViewer();

        assertEquals("diagram.png", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        // The full download URL is read from the Fresco controller's data source supplier through
        // requestedUri.
        assertEquals(image.getFile().getDownloadUrl(), requestedUri(viewer.ivViewer.getController()).toString());
    }

    @Test
    public void savingWritesTheServersBytesUnderTheImageDirectory() throws Exception {
        ActImageViewer viewer = openViewer();
        File saved = new File(CommonConstants.IMAGE_DIRECTORY, "diagram.png");
        // A file left by an earlier run could otherwise pass the byte comparison below.
        saved.delete();

        viewer.toolbar.getMenu().performIdentifierAction(R.id.action_save_image, 0);
        // The recorded intent is handed to startService, which also lists the service as running
        // before starting it.
        ServiceController<FileDownloadService> service = startService(FileDownloadService.class,
                shadowOf(viewer).getNextStartedService());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait polls until the notification with id 0 has been posted.
        waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
        service.destroy();

        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.file_download_complete), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertArrayEquals(server.upload(storedKey()), Files.readAllBytes(saved.toPath()));
        // The notification's content intent views the saved file.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(saved), open.getData());
    }

    @Test
    public void savingAnImageFromAnotherHostSendsNoToken() throws Exception {
        try (MockWebServer elsewhere = new MockWebServer()) {
            elsewhere.enqueue(new MockResponse().setBody("png"));
            elsewhere.start();
            signIn();
            FileJson file = new FileJson();
            file.setName("elsewhere.png");
            file.setDownloadUrl(elsewhere.url("/elsewhere.png").toString());
            FileResponse shared = new FileResponse();
            shared.setFile(file);
            // FILE_KEY carries the serialized FileResponse, in the form the viewer's extra uses.
            startService(FileDownloadService.class, new Intent(app, FileDownloadService.class)
                    .putExtra(FileDownloadService.FILE_KEY, shared.serialize()));

            // The header is present but trims to the bare scheme, so no token value reaches the
            // other host.
            assertEquals("Bearer", elsewhere.takeRequest(10, TimeUnit.SECONDS).getHeader("Authorization").trim());
        }
    }

    @Test
    public void savingWithoutConnectionToastsAndRequestsNothing() throws Exception {
        ActImageViewer viewer = openViewer();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the save has to stop before starting any service.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        viewer.toolbar.getMenu().performIdentifierAction(R.id.action_save_image, 0);
        // Idling runs the posted toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedService());
    }

    @Test
    public void fileEmbedOpensTheStoredObjectBehindTheRedirect() throws Exception {
        startMain();
        imageRow();
        // imageRow binds the row first, which gives the shown message its embed file.
        main.fragChannel.onFileEmbedClick(shownMessage(imageId));

        // peek leaves the intent queued, so it is still there to be taken on the next line.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The query string after ? follows the stored object's key under /uploads/.
        assertTrue(view.getDataString().startsWith(server.url() + "/uploads/" + storedKey() + "?"));
        // the link opens the stored object without the app's token
        byte[] opened = new OkHttpClient().newCall(new Request.Builder().url(view.getDataString()).build())
                .execute().body().bytes();
        assertArrayEquals(server.upload(storedKey()), opened);
    }

    @Test
    public void fileOnAnotherHostOpensDirectlyWithoutTheToken() throws Exception {
        try (MockWebServer elsewhere = new MockWebServer()) {
            elsewhere.enqueue(new MockResponse());
            elsewhere.start();
            // another site's link whose path names the chat server's host
            String link = "http://localhost:" + elsewhere.getPort() + "/mirror/" + Uri.parse(server.url()).getHost() + "/download";
            startMain();
            FileJson file = new FileJson();
            file.setDownloadUrl(link);
            FileResponse shared = new FileResponse();
            shared.setFile(file);
            Message message = new Message();
            message.setEmbedFileResponse(shared);
            main.fragChannel.onFileEmbedClick(message);

            waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
            // A count of zero shows the app did not request the link itself before opening it.
            assertEquals(0, elsewhere.getRequestCount());
        }
    }

    /** Starts the main screen on #general and taps the seeded image message's preview, as a user opens the viewer. */
    private ActImageViewer openViewer() throws Exception {
        startMain();
        // Tapping the preview's card_container records the viewer's intent on the main screen.
        imageRow().findViewById(R.id.card_container).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        image = FileResponse.create(open.getStringExtra(ActImageViewer.FILE_EXTRA));
        return Robolectric.buildActivity(ActImageViewer.class, open).setup().get();
    }

    /** The seeded image message in #general as the server stores it. */
    private JsonObject imageMessage() {
        for (JsonObject message : server.messages(server.chatId(ChatServer.ORG_ID, "general"))) {
            // The first message whose file is not JSON null is taken as the seeded image.
            if (!message.get("file").isJsonNull()) {
                return message;
            }
        }
        throw new AssertionError("no image message");
    }

    /** The row of the seeded image message in the open channel, bound (which gives the message its embed file). */
    private View imageRow() {
        imageId = imageMessage().get("id").getAsString();
        // The message id is mapped to its adapter position, and rowView returns that row.
        return rowView(channelAdapter().getMessagePositionFromId(imageId));
    }

    /** Key of the seeded image's stored object. */
    private String storedKey() {
        // source_id is the key under which the server keeps the uploaded bytes.
        return imageMessage().getAsJsonObject("file").get("source_id").getAsString();
    }

    /** The image the Fresco controller asks the pipeline for (Fresco 0.9 keeps it in its data source supplier). */
    private static Uri requestedUri(Object controller) throws Exception {
        // The field is read by its declared name; NoSuchFieldException follows if the controller's
        // class lacks it.
        Field supplierField = controller.getClass().getDeclaredField("mDataSourceSupplier");
        supplierField.setAccessible(true);
        Object supplier = supplierField.get(controller);
        // The first field of the supplier holding an ImageRequest gives the source URI.
        for (Field field : supplier.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(supplier) instanceof ImageRequest) {
                return ((ImageRequest) field.get(supplier)).getSourceUri();
            }
        }
        // Reached only when no field of the supplier holds an ImageRequest.
        throw new AssertionError("no image request in " + controller);
    }
}
