/*
 * Runs a foreground Android service that posts one chat message, uploading an attached file first
 * when the start intent carries a file URI. A file upload chains three steps. It fetches signed
 * form fields for the organization, then sends the file as a multipart form whose XML reply yields
 * a key, then records that key as a file and attaches the returned file to the message before
 * posting it. Each step's result arrives on the main thread and starts the next step, while one
 * notification shows progress, then success, or an error with a retry action. Cancel and retry
 * arrive as event-bus events and reuse the stored message, organization and URI, so a retry
 * replays the whole sequence.
 */
package com.zalvatix.chat.api.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.api.ChatApiClient;
import com.zalvatix.chat.api.FlowApiClient;
import com.zalvatix.chat.base.ChatApplication;
import com.zalvatix.chat.internal.di.DaggerActivityComponent;
import com.zalvatix.chat.model.event_bus.MsgUploadServiceEvent;
import com.zalvatix.chat.model.file.FileJson;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.model.file.FileUploadPackage;
import com.zalvatix.chat.model.message.Message;
import com.zalvatix.chat.model.message.MessageJson;
import com.zalvatix.chat.model.organization.Organization;
import com.zalvatix.chat.notifications.broadcast_receivers.MessageUploadReceiver;
import com.zalvatix.chat.ui.activities.ActMain;
import com.zalvatix.chat.utils.files.FileUtils;
import com.koushikdutta.async.http.body.StreamPart;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageUploadService extends Service {

    public static final String MESSAGE_KEY = "message_key";
    public static final String FILE_URI_KEY = "file_uri_key";
    public static final String ORGANIZATION_KEY = "organization_key";
    /**
     * Used both as the foreground notification id and as the request code of every PendingIntent
     * here. The cancel and retry intents target the same receiver and differ only in extras, so
     * FLAG_CANCEL_CURRENT makes the newer one replace the older one.
     */
    public static final int NOTIFICATION_ID = 1337;

    @Inject
    FlowApiClient flowApi;
    @Inject
    ChatApiClient chatApi;
    @Inject
    Resources resources;
    Notification notification;

    private String TAG = this.getClass().getSimpleName();
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private FileUtils fileUtils;

    private Message message;
    private Organization organization;
    private Uri fileUri;
    /**
     * Set on every start command; it picks the notification texts and whether the sequence begins
     * with the upload form or goes straight to posting the message.
     */
    private boolean isFileUpload = true;
    /**
     * Checked before the file is sent and before the upload reply is acted on, because the upload
     * request is not tied to the subscription that a cancel unsubscribes.
     */
    private boolean sequenceCancelled = false;
    /**
     * The request of the sequence's current step (upload form, file record or message post),
     * unsubscribed on cancel so that it neither completes the sequence nor reports.
     */
    private Subscription subscription;
    /**
     * Both are written by isResponseError from the Key and Code elements of the upload reply.
     * fileKey becomes the source id of the created file record, and errorCode becomes the error
     * reason when the upload reports no exception.
     */
    private String fileKey = null;
    private String errorCode = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Injection must come before any step uses flowApi, chatApi or resources. Registering on
        // the default bus is what lets onEvent receive cancel and retry.
        DaggerActivityComponent.builder()
                .appComponent(((ChatApplication) this.getApplication()).getAppComponent())
                .build().inject(this);

        fileUtils = new FileUtils(this);
        EventBus.getDefault().register(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command overwrites these fields, and every later step and any retry reads
        // them from here.
        message = Message.create(intent.getStringExtra(MESSAGE_KEY));
        organization = Organization.create(intent.getStringExtra(ORGANIZATION_KEY));

        // An absent or empty URI extra means a text-only message, which skips the upload and
        // file-record steps.
        if (!TextUtils.isEmpty(intent.getStringExtra(FILE_URI_KEY))) {
            isFileUpload = true;
            fileUri = Uri.parse(intent.getStringExtra(FILE_URI_KEY));
        } else {
            isFileUpload = false;
        }

        startUploadSequence();

        // With START_NOT_STICKY the system does not restart the service after killing it, so an
        // interrupted upload is not resumed on its own.
        return Service.START_NOT_STICKY;
    }

    private void startUploadSequence() {
        // Cleared on each start so that the checks in the upload path react only to a cancel of
        // this run.
        sequenceCancelled = false;

        String title;
        String description;
        if (isFileUpload) {
            title = getString(R.string.file_upload_title);
            description = getString(R.string.file_upload_in_progress);
        } else {
            title = getString(R.string.message_upload_title);
            description = getString(R.string.message_upload_in_progress);
        }

        Intent cancelIntent = new Intent(this, MessageUploadReceiver.class);
        cancelIntent.putExtra(MessageUploadReceiver.ACTION_KEY, MsgUploadServiceEvent.CANCEL);
        PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(this,
                NOTIFICATION_ID, cancelIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(R.drawable.ic_file_upload_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.notif_uploading_bg))
                .addAction(R.drawable.ic_close_grey_600_24dp, resources.getString(R.string.cancel),
                        pendingCancelIntent);
        // The bar is indeterminate until the first upload progress callback gives it a total.
        mBuilder.setProgress(0, 0, true);

        notification = mBuilder.build();
        // Keeps the service in the foreground while the network steps run; stop() and notifyError
        // later detach it.
        startForeground(NOTIFICATION_ID, notification);

        if (isFileUpload) {
            getFileUploadParams();
        } else {
            postMessage();
        }
    }

    private void getFileUploadParams() {
        // Stored so that a cancel can unsubscribe the pending request. The request runs on the io
        // scheduler, and results come back on the main thread, where the notification and fields
        // are touched.
        subscription = flowApi.getFileUploadParameters(organization.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FileUploadPackage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(e, null);
                    }

                    @Override
                    public void onNext(FileUploadPackage fileUploadPackage) {
                        // A null package, or a cancel that lands between request and reply, ends
                        // the sequence here without any further notification change.
                        if (fileUploadPackage != null && !sequenceCancelled) {
                            uploadFile(fileUploadPackage);
                        }
                    }
                });
    }

    private void uploadFile(final FileUploadPackage fileUploadPackage) {
        try {
            // The MIME type goes out as the Content-type form field, and the file name becomes the
            // filename parameter of the file part.
            String mimeType = fileUtils.getMimeType(fileUri);
            String fileName = fileUtils.getFileName(fileUri);

            final String typedAWSAccessKey = fileUploadPackage.getForm().getFields().getAWSAccessKeyId();
            final String typedKey = fileUploadPackage.getForm().getFields().getKey();
            final String typedPolicy = fileUploadPackage.getForm().getFields().getPolicy();
            final String typedSignature = fileUploadPackage.getForm().getFields().getSignature();
            final String typedAcl = fileUploadPackage.getForm().getFields().getAcl();
            final String typedSuccessActionStatus = fileUploadPackage.getForm().getFields().getSuccessActionStatus();

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("filename", fileName));

            // An IOException while opening the stream or reading the URI falls to the catch below,
            // which reports error_retrieving_file. Otherwise the stream is closed in the callback,
            // whatever the outcome.
            final InputStream fileStream = getContentResolver().openInputStream(fileUri);

            // The timeout of 180000 ms is three minutes. Its TimeoutException gets the dedicated
            // timeout text in notifyError.
            Ion.with(this)
                    .load(fileUploadPackage.getForm().getUrl())
                    .setLogging(TAG, Log.DEBUG)
                    .setTimeout(180000)
                    .uploadProgressHandler((downloaded, total) -> {
                        // Update notification progress, on the main thread like the other changes
                        mBuilder.setProgress((int) total, (int) downloaded, false);
                        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
                    })
                    .setMultipartParameter("AWSAccessKeyId", typedAWSAccessKey)
                    .setMultipartParameter("key", typedKey)
                    .setMultipartParameter("acl", typedAcl)
                    .setMultipartParameter("policy", typedPolicy)
                    .setMultipartParameter("Signature", typedSignature)
                    .setMultipartParameter("Content-type", mimeType)
                    .setMultipartParameter("success_action_status", typedSuccessActionStatus)
                    .addMultipartParts(new StreamPart("file",
                            fileUtils.getFileSizeBytes(fileUri), params) {
                        // Hands Ion the stream opened above; the part length declared to the
                        // server comes from getFileSizeBytes rather than from the stream.
                        @Override
                        protected InputStream getInputStream() throws IOException {
                            return fileStream;
                        }
                    })
                    .asString()
                    .setCallback((e, s) -> {
                        try {
                            // Closed before anything else so the stream is released on success,
                            // failure and cancel alike.
                            fileStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        if (e != null) {
                            Log.d(TAG, e.toString());
                        }
                        if (s != null) {
                            Log.d(TAG, s);
                        }

                        // If upload sequence has not been cancelled
                        if (!sequenceCancelled) {
                            // Drop the cancel action from the notification
                            mBuilder.mActions.clear();
                            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

                            // Filled again from this response alone
                            fileKey = null;
                            errorCode = null;
                            XmlPullParser xmlPullParser = getXmlPullParser(s);
                            // Starts as true so that a null reply (no parser) or a parse exception
                            // counts as a failure. Only a parsed document can clear it.
                            boolean isError = true;
                            if (xmlPullParser != null) {
                                try {
                                    isError = isResponseError(xmlPullParser);
                                } catch (XmlPullParserException | IOException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            // An exception from Ion takes precedence over the parsed Code. With
                            // neither, errorCode is null and notifyError falls back to an empty
                            // reason.
                            if (isError) {
                                if (e != null) {
                                    notifyError(e, null);
                                } else {
                                    notifyError(null, errorCode);
                                }
                            } else {
                                createWithUploadResponse();
                            }
                        }
                    });

        } catch (IOException e) {
            e.printStackTrace();
            notifyError(null, getResources().getString(R.string.error_retrieving_file));
        }
    }

    /**
     * Builds a file record with source "upload" and the parsed key as its source id. A non-null
     * reply copies the returned file's id and JSON into the message and goes on to postMessage.
     */
    private void createWithUploadResponse() {
        FileResponse mFileResponse = new FileResponse();
        FileJson sFile = new FileJson();

        sFile.setSourceId(fileKey);
        sFile.setSource("upload");
        sFile.setPreviewSizes(null);

        mFileResponse.setFile(sFile);

        subscription = flowApi.createFile(organization.getId(), mFileResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FileResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(e, null);
                    }

                    @Override
                    public void onNext(FileResponse fileResponse) {
                        if (fileResponse != null) {
                            Log.d(TAG, "createWithUploadResponse success: " + fileResponse.serialize());
                            message.setFileId(fileResponse.getFile().getId());
                            message.setFileJson(fileResponse.getFile());
                            postMessage();
                        }
                    }
                });
    }

    /**
     * Final step for both paths; for a file upload, the message already carries the file id set by
     * createWithUploadResponse.
     */
    private void postMessage() {
        MessageJson messageJson = new MessageJson();
        messageJson.setMessage(message);

        subscription = chatApi.postMessage(organization.getId(), messageJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError(e, null);
                    }

                    @Override
                    public void onNext(MessageJson message) {
                        Log.d(TAG, "postMessage success: " + message.serialize());
                        notifyCompleted(message);
                    }
                });
    }

    /**
     * Here message is the posted MessageJson from the server, which shadows the field, so the
     * channel id read below comes from the reply.
     */
    private void notifyCompleted(MessageJson message) {
        String title;
        if (isFileUpload) {
            title = getString(R.string.file_upload_complete);
        } else {
            title = getString(R.string.message_upload_complete);
        }

        // The text branch still carries the cancel action
        mBuilder.mActions.clear();
        // Auto-cancel removes the success notification when tapped, and the content intent opens
        // ActMain on the organization and channel of the posted message.
        mBuilder.setContentTitle(title)
                .setContentText(getString(R.string.click_to_open))
                .setProgress(0, 0, false)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_check_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.notif_success_bg));

        Intent notificationIntent = new Intent(this, ActMain.class);
        notificationIntent.setAction(ActMain.ACTION_FROM_NOTIFICATION);
        notificationIntent.putExtra(ActMain.ORGANIZATION_ID, organization.getId());
        notificationIntent.putExtra(ActMain.CHANNEL_ID, message.getMessage().getChannelId());

        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setContentIntent(contentIntent);

        mNotifyManager.notify(0, mBuilder.build());
        // stop() detaches the foreground notification with false, so the success state stays
        // visible after the service ends.
        stop();
    }

    /**
     * Returns null for a null reply or when the parser cannot be created or fed. Namespace
     * processing is off, so getName yields the plain tag names compared in isResponseError.
     */
    private XmlPullParser getXmlPullParser(String resultXml) {
        XmlPullParser xmlPullParser = null;
        if (resultXml != null) {
            InputStream stream = new ByteArrayInputStream(resultXml.getBytes(Charset.forName("UTF-8")));
            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                xmlPullParser = pullParserFactory.newPullParser();

                xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xmlPullParser.setInput(stream, null);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                xmlPullParser = null;
            }
        }
        return xmlPullParser;
    }

    /**
     * Walks every event to the end of the document. A later Error or PostResponse tag overrides an
     * earlier one, and a document with neither tag yields false. For example,
     * <PostResponse><Key>k</Key></PostResponse> returns false and leaves fileKey as "k".
     */
    private boolean isResponseError(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        int eventType = xmlPullParser.getEventType();
        boolean isError = false;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    String name = xmlPullParser.getName();
                    Log.d(TAG, "start_tag, name: " + name);

                    if (name.equals("Error")) {
                        isError = true;
                    } else if (name.equals("PostResponse")) {
                        isError = false;
                    } else if (name.equals("Key")) {
                        fileKey = xmlPullParser.nextText();
                    } else if (name.equals("Code")) {
                        errorCode = xmlPullParser.nextText();
                    }
                    break;
                }
            }
            eventType = xmlPullParser.next();
        }

        return isError;
    }

    /**
     * stopForeground(true) removes the ongoing notification, and re-notifying under the same id
     * shows it again as an ordinary one. The service is not stopped and stays registered on the
     * bus, so a retry event can still restart the sequence.
     */
    private void notifyError(Throwable e, String errorMessage) {
        stopForeground(true);
        mBuilder.mActions.clear();
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

        Intent retryIntent = new Intent(this, MessageUploadReceiver.class);
        retryIntent.putExtra(MessageUploadReceiver.ACTION_KEY, MsgUploadServiceEvent.RETRY);
        PendingIntent pendingRetryIntent = PendingIntent.getBroadcast(this,
                NOTIFICATION_ID, retryIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The order of the reason branches matters. An explicit message applies only without an
        // exception, and a TimeoutException gets the fixed timeout text. Any other exception uses
        // getMessage(), which may itself be null.
        String reason = "";
        if (e == null && errorMessage != null) {
            reason = errorMessage;
        } else if (e instanceof TimeoutException) {
            reason = resources.getString(R.string.error_timeout);
        } else if (e != null) {
            reason = e.getMessage();
        }

        mBuilder.setProgress(0, 0, false)
                .setSmallIcon(R.drawable.ic_warning_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.notif_failure_bg))
                .setContentTitle(resources.getString(R.string.message_upload_error_title))
                .setContentText(resources.getString(R.string.message_upload_error_description, reason))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(resources.getString(R.string.message_upload_error_description, reason)))
                .addAction(R.drawable.ic_refresh_grey_600_24dp, resources.getString(R.string.retry),
                        pendingRetryIntent);

        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Action codes must match the ACTION_KEY extras put on the cancel and retry PendingIntents.
     * Any other value is ignored.
     */
    public void onEvent(MsgUploadServiceEvent msgUploadServiceEvent) {
        Log.d(TAG, "onEvent action: " + msgUploadServiceEvent.action);
        switch (msgUploadServiceEvent.action) {
            case MsgUploadServiceEvent.CANCEL:
                // The flag stops the upload callback from proceeding, and the unsubscribe drops
                // whichever Rx request is pending, so no later step reports over the closed
                // notification.
                sequenceCancelled = true;
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                stop();
                break;
            case MsgUploadServiceEvent.RETRY:
                // Drop the retry action from the notification
                mBuilder.mActions.clear();
                mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

                // Restarts from the stored fields. A failed file upload therefore fetches new form
                // fields and sends the file again, even if the failure came at the message-post
                // step.
                startUploadSequence();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from delivering cancel or retry to a destroyed instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void stop() {
        // Keeps the current notification on screen; stopSelf then ends the service, which leads to
        // onDestroy unregistering from the bus.
        stopForeground(false);
        stopSelf();
    }
}
