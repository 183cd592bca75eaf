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
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonObject;
import com.zalvatix.chat.R;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.base.CommonConstants;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.testing.AppTest;
import com.zalvatix.chat.utils.files.FileDownloadService;
import com.zalvatix.chat.utils.message.EmbedDisplayHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.schedulers.Schedulers;
import server.ChatServer;

/** Images and files in messages: the viewer, saving an image and opening a file embed. */
public class ActImageViewerTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private FileResponse image;

    @Test
    public void viewerOpensOnTheImageAndSetsTheFullUrl() throws Exception {
        ActImageViewer viewer = openViewer();

        assertEquals("diagram.png", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(image.getFile().getDownloadUrl(), requestedUri(viewer.ivViewer.getController()).toString());
    }

    @Test
    public void savingWritesTheServersBytesUnderTheImageDirectory() throws Exception {
        ActImageViewer viewer = openViewer();
        File saved = new File(CommonConstants.IMAGE_DIRECTORY, "diagram.png");
        saved.delete();

        viewer.toolbar.getMenu().performIdentifierAction(R.id.action_save_image, 0);
        ServiceController<FileDownloadService> service = startService(FileDownloadService.class,
                shadowOf(viewer).getNextStartedService());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
        service.destroy();

        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.file_download_complete), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertArrayEquals(server.upload(storedKey()), Files.readAllBytes(saved.toPath()));
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(saved), open.getData());
    }

    @Test
    public void savingWithoutConnectionToastsAndRequestsNothing() throws Exception {
        ActImageViewer viewer = openViewer();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        viewer.toolbar.getMenu().performIdentifierAction(R.id.action_save_image, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedService());
    }

    @Test
    public void fileEmbedOpensTheStoredObjectBehindTheRedirect() throws Exception {
        openViewer();
        new EmbedDisplayHelper(app).openEmbedLinkIntent(image);

        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(server.url() + "/uploads/" + storedKey() + "?"));
        // the link opens the stored object without the app's token
        byte[] opened = new OkHttpClient().newCall(new Request.Builder().url(view.getDataString()).build())
                .execute().body().bytes();
        assertArrayEquals(server.upload(storedKey()), opened);
    }

    /** Opens the viewer on the seeded image message of #general, with the file as its message row hands it over. */
    private ActImageViewer openViewer() throws Exception {
        signIn();
        String general = server.chatId(ChatServer.ORG_ID, "general");
        Message shared = null;
        for (Message message : ChatApplication.appComponent(app).provideChatApiClient()
                .getMessageHistory(ChatServer.ORG_ID, general, 50).subscribeOn(Schedulers.io()).toBlocking().first()
                .body().getMessages()) {
            if (message.getType().equals(Message.MSG_TYPE_FILE_SHARED)) {
                shared = message;
            }
        }
        image = new FileResponse();
        image.setFile(new EmbedDisplayHelper(app).getEmbedFileForIntent(shared));
        return Robolectric.buildActivity(ActImageViewer.class, new Intent(app, ActImageViewer.class)
                .putExtra(ActImageViewer.FILE_EXTRA, image.serialize())).setup().get();
    }

    /** Key of the seeded image's stored object. */
    private String storedKey() {
        for (JsonObject message : server.messages(server.chatId(ChatServer.ORG_ID, "general"))) {
            if (!message.get("file").isJsonNull()) {
                return message.getAsJsonObject("file").get("source_id").getAsString();
            }
        }
        throw new AssertionError("no image message");
    }

    /** The image the Fresco controller asks the pipeline for (Fresco 0.9 keeps it in its data source supplier). */
    private static Uri requestedUri(Object controller) throws Exception {
        Field supplierField = controller.getClass().getDeclaredField("mDataSourceSupplier");
        supplierField.setAccessible(true);
        Object supplier = supplierField.get(controller);
        for (Field field : supplier.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(supplier) instanceof ImageRequest) {
                return ((ImageRequest) field.get(supplier)).getSourceUri();
            }
        }
        throw new AssertionError("no image request in " + controller);
    }
}
