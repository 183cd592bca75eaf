/*
 * Runs one chat upload at a time as a foreground service and queues further start commands. A
 * start with a file URI fetches signed form fields from the Flow API, posts the file as a
 * multipart form to the URL they name, and reads the Key from the XML reply. It then registers
 * that key as a file and posts the message with the new file id; a start without a URI posts the
 * message directly. Every failure goes through showErrorNotification, and both that and the
 * success path end in stop(), which replays the next queued intent or stops the service.
 */
package com.zalvatix.chat.utils.files;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.model.file.File;
import com.zalvatix.chat.model.file.FileUploadPackage;
import com.zalvatix.chat.model.file.File_;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.MessageJson;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.ui.activities.ActMain;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.StreamPart;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessageUploadService extends Service {

    /**
     * Used as the log tag for every debug line here, including Ion's request log; it holds the
     * runtime class's simple name.
     */
    private String TAG = this.getClass().getSimpleName();

    private FileUtils fileUtils;
    private Message message;
    private Organization organization;
    private Uri fileUri;
    /**
     * These fields hold the state of a single upload; each start command fills them when its turn
     * comes.
     */
    private boolean isFileUpload = true;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Set by isResponseError from the reply's Key element and used by createWithUploadResponse as
     * the uploaded file's source id.
     */
    private String fileKey = null;
    /**
     * Set from the reply's Code element and shown as the error text; it stays null when the reply
     * carries no Code, for instance when no reply came back at all.
     */
    private String errorCode = null;
    /**
     * Used as the foreground notification id and as the request code of the success PendingIntent;
     * result notifications themselves are posted under id 0.
     */
    public static final int NOTIFICATION_ID = 1337;
    Notification notification;

    /**
     * Extras read by onStartCommand: the message and organization strings go to Message.create and
     * Organization.create, and a non-empty file URI makes the start a file upload.
     */
    public static final String MESSAGE_KEY               = "message_key";
    public static final String ORGANIZATION_KEY          = "organization_key";
    public static final String FILE_URI_KEY              = "file_uri_key";

    /**
     * Start commands that arrive while an upload runs wait here, and start in turn when the one
     * before stops.
     */
    private final List<Intent> pendingIntents = new ArrayList<>();
    /**
     * True from the moment a start command is accepted until stop() runs; while true, new commands
     * are queued instead of started.
     */
    private boolean uploadRunning = false;

    /**
     * Only one upload runs at a time because the per-upload fields are shared; a queued intent is
     * replayed later by stop() with flags and startId 0. START_NOT_STICKY means the system does
     * not redeliver these intents if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (uploadRunning) {
            pendingIntents.add(intent);
            return START_NOT_STICKY;
        }
        uploadRunning = true;

        fileUtils       = new FileUtils(this);
        message         = Message.create(intent.getStringExtra(MESSAGE_KEY));
        organization    = Organization.create(intent.getStringExtra(ORGANIZATION_KEY));

        String contentTitle;
        String contentText;

        // An absent or empty URI extra makes this a plain message post; anything else is parsed as
        // the URI of the content to upload.
        if (!TextUtils.isEmpty(intent.getStringExtra(FILE_URI_KEY))) {
            this.isFileUpload = true;
            fileUri = Uri.parse(intent.getStringExtra(FILE_URI_KEY));
            contentTitle = getString(R.string.file_upload_title);
            contentText = getString(R.string.file_upload_in_progress);
        } else {
            this.isFileUpload = false;
            contentTitle = getString(R.string.message_upload_title);
            contentText = getString(R.string.message_upload_in_progress);
        }

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(contentTitle).setContentText(contentText)
                .setSmallIcon(R.drawable.ic_file_upload_white_24dp)
                .setColor(getResources().getColor(R.color.notif_uploading_bg));

        // Zero max and progress with indeterminate set shows a moving bar, since no byte-level
        // progress is reported.
        mBuilder.setProgress(0, 0, true);

        notification = mBuilder.build();

        // The service is treated as foreground while the background thread and the network
        // callbacks finish.
        startForeground(NOTIFICATION_ID, notification);

        // Network work runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (isFileUpload) {
                    getFileUploadParams();
                } else {
                    postMessage();
                }
            }
        }).start();

        return START_NOT_STICKY;
    }

    /**
     * Left empty: all setup happens per command in onStartCommand.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * First step of a file upload: the Flow API returns the signed form for this organization, and
     * success hands it straight to uploadFile.
     */
    private void getFileUploadParams() {
        FlowApiClient.getApiClient(this).getFileUploadParameters(organization.getId(), new Callback<FileUploadPackage>() {
            @Override
            public void success(FileUploadPackage fileUploadPackage, Response response) {
                uploadFile(fileUploadPackage);
            }

            @Override
            public void failure(RetrofitError error) {
                showErrorNotification(error.toString());
            }
        });
    }

    /**
     * Builds the multipart POST from the signed form fields plus the file part and sends it
     * through Ion with a 6000 ms timeout. Success is decided from the XML body rather than from
     * the exception, so a null or unparsable body counts as an error.
     */
    private void uploadFile(FileUploadPackage fileUploadPackage) {

        try {
            String mimeType = fileUtils.getMimeType(fileUri);
            String fileName = fileUtils.getFileName(fileUri);

            final String typedAWSAccessKey              = fileUploadPackage.getForm().getFields().getAWSAccessKeyId();
            final String typedKey                       = fileUploadPackage.getForm().getFields().getKey();
            final String typedPolicy                    = fileUploadPackage.getForm().getFields().getPolicy();
            final String typedSignature                 = fileUploadPackage.getForm().getFields().getSignature();
            final String typedAcl                       = fileUploadPackage.getForm().getFields().getAcl();
            final String typedSuccessActionStatus       = fileUploadPackage.getForm().getFields().getSuccessActionStatus();

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("filename", fileName));

            // Opened before the request so that a missing file is reported through the catch
            // blocks below; the StreamPart then returns this same stream.
            final InputStream fileStream = getContentResolver().openInputStream(fileUri);

            Ion.with(this)
                    .load(fileUploadPackage.getForm().getUrl())
                    .setLogging(TAG, Log.DEBUG)
                    .setTimeout(6000)
                    .setMultipartParameter("AWSAccessKeyId", typedAWSAccessKey)
                    .setMultipartParameter("key", typedKey)
                    .setMultipartParameter("acl", typedAcl)
                    .setMultipartParameter("policy", typedPolicy)
                    .setMultipartParameter("Signature", typedSignature)
                    .setMultipartParameter("Content-type", mimeType)
                    .setMultipartParameter("success_action_status", typedSuccessActionStatus)
                    .addMultipartParts(new StreamPart("file", fileUtils.getFileSizeBytes(fileUri), params) {
                        @Override protected InputStream getInputStream() throws IOException {
                            return fileStream;
                        }
                    })
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {

                            if (e != null) {
                                Log.d(TAG, e.toString());
                            }
                            if (result != null) {
                                Log.d(TAG, result);
                            }

                            // Starts as true so that a null result or a parser exception ends in
                            // the error notification.
                            boolean isError = true;

                            // Filled again from this response alone
                            fileKey = null;
                            errorCode = null;
                            XmlPullParser xmlPullParser = getXmlPullParser(result);

                            if (xmlPullParser != null) {
                                try {
                                    isError = isResponseError(xmlPullParser);
                                } catch (XmlPullParserException except) {
                                    except.printStackTrace();
                                } catch (IOException except) {
                                    except.printStackTrace();
                                }
                            }

                            // Example: a body of
                            // <PostResponse><Key>uploads/a.png</Key></PostResponse> leaves isError
                            // false and fileKey uploads/a.png, so the file is registered; an
                            // <Error><Code>AccessDenied</Code></Error> body shows AccessDenied.
                            if (isError) {
                                showErrorNotification(errorCode);
                            } else {
                                createWithUploadResponse();
                            }
                        }
                    });
        } catch (FileNotFoundException except) {
            except.printStackTrace();
            showErrorNotification(getResources().getString(R.string.error_retrieving_file));
        } catch (IOException except) {
            except.printStackTrace();
            showErrorNotification(getResources().getString(R.string.error_retrieving_file));
        }
    }

    /**
     * Registers the uploaded object with the Flow API, using fileKey as its source id and upload
     * as its source. It then attaches the returned file and its id to message, so the message is
     * posted only after createFile succeeds.
     */
    private void createWithUploadResponse() {
        File mFile = new File();
        File_ sFile = new File_();

        sFile.setSourceId(fileKey);
        sFile.setSource("upload");
        sFile.setPreviewSizes(null);
        mFile.setFile(sFile);

        FlowApiClient.getApiClient(this).createFile(organization.getId(), mFile, new Callback<File>() {
            @Override
            public void success(File file, Response response) {
                Log.d(TAG, "createWithUploadResponse success: " + file.serialize());
                message.setFileId(file.getFile().getId());
                message.setFile_(file.getFile());
                postMessage();
            }

            @Override
            public void failure(RetrofitError error) {
                showErrorNotification(error.toString());
            }
        });
    }

    /**
     * Final step for both kinds of start: wraps the message in a MessageJson and posts it to the
     * chat API.
     */
    private void postMessage() {
        MessageJson messageJson = new MessageJson();

        messageJson.setMessage(message);

        ChatApiClient.getApiClient(this).postMessage(organization.getId(), messageJson, new Callback<MessageJson>() {
            @Override
            public void success(MessageJson message, Response response) {
                Log.d(TAG, "postMessage success: " + message.serialize());

                String contentTitle;

                if (isFileUpload) {
                    contentTitle = getString(R.string.file_upload_complete);
                } else {
                    contentTitle = getString(R.string.message_upload_complete);
                }

                mBuilder.setContentTitle(contentTitle)
                        .setContentText(getString(R.string.upload_complete_caption))
                        .setProgress(0, 0, false).setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_check_white_24dp)
                        .setColor(getResources().getColor(R.color.notif_success_bg));


                Intent notificationIntent = new Intent(MessageUploadService.this, ActMain.class);
                notificationIntent.setAction(ActMain.ACTION_FROM_NOTIFICATION);
                notificationIntent.putExtra(ActMain.ORGANIZATION_ID, organization.getId());
                notificationIntent.putExtra(ActMain.CHANNEL_ID, message.getMessage().getChannelId());
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request
                // code, so a tap opens ActMain with this upload's organization and channel extras.
                PendingIntent contentIntent = PendingIntent.getActivity(MessageUploadService.this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(contentIntent);

                // Posted under id 0 rather than NOTIFICATION_ID, so it is separate from the
                // foreground notification; autoCancel removes it when tapped.
                mNotifyManager.notify(0, mBuilder.build());

                MessageUploadService.this.stop();
            }

            @Override
            public void failure(RetrofitError error) {
                showErrorNotification(error.toString());
            }
        });
    }

    /**
     * Shared failure path for every step: it shows the text expanded with BigTextStyle and ends
     * this upload through stop(), so queued starts still run after a failure.
     */
    private void showErrorNotification(String errorString) {
        Log.d(TAG, "error: " + errorString);
        mBuilder.setContentTitle(getString(R.string.upload_error))
                .setContentText(errorString)
                .setProgress(0, 0, false)
                .setSmallIcon(R.drawable.ic_warning_white_24dp)
                .setColor(getResources().getColor(R.color.notif_failure_bg))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(errorString));

        mNotifyManager.notify(0, mBuilder.build());
        MessageUploadService.this.stop();
    }

    /**
     * Returns null for a null body or when no parser can be created. Java's UTF-16 encoder writes
     * a byte-order mark before the text, and a null encoding passed to setInput leaves the parser
     * to detect the encoding from the bytes.
     */
    private XmlPullParser getXmlPullParser(String xml) {
        if (xml == null) return null;

        XmlPullParser xmlPullParser = null;

        InputStream stream = new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-16")));

        try {

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParser = xmlPullParserFactory.newPullParser();

            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            xmlPullParser.setInput(stream, null);

        } catch (XmlPullParserException except) {
            except.printStackTrace();
            xmlPullParser = null;
        }

        return xmlPullParser;

    }


    // Scans the S3 response for an Error or PostResponse element, storing the Key and Code values
    private boolean isResponseError(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event = parser.getEventType();

        boolean isError = false;

        // Walks every event to the end of the document; the last Error or PostResponse tag seen
        // decides the result, and a body with neither counts as success.
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    Log.d(TAG, "start_tag, name: " + name);
                    // The break statements inside this if exit only the switch, not the loop, so
                    // scanning continues into the child elements.
                    if (name.equals("Error")) {
                        isError = true;
                        break;
                    } else if (name.equals("PostResponse")) {
                        isError = false;
                        break;
                    } else if (name.equals("Key")) {
                        // nextText reads the element's text and moves to its end tag, so the
                        // following next() continues after it.
                        fileKey = parser.nextText();
                    } else if (name.equals("Code")) {
                        errorCode = parser.nextText();
                    }
                    break;
            }

            event = parser.next();
        }

        return isError;
    }

    /**
     * Clears the busy flag before replaying the oldest queued intent, so that the replayed
     * onStartCommand is accepted instead of queued again. With an empty queue,
     * stopForeground(false) leaves foreground state without removing the foreground notification,
     * and stopSelf ends the service.
     */
    private void stop() {
        uploadRunning = false;
        if (!pendingIntents.isEmpty()) {
            onStartCommand(pendingIntents.remove(0), 0, 0);
            return;
        }
        stopForeground(false);
        MessageUploadService.this.stopSelf();
    }

}
