/*
 * Downloads one file into the image directory as a started service and shows its progress in a
 * notification. onStartCommand reads a serialized FileResponse from the start intent, builds the
 * notification and enters the foreground before startDownload hands the request to Ion. Ion's
 * progress callback keeps updating the same builder. The completion callback reuses that builder
 * for a success notification that opens the saved file as an image, or for an error notification
 * holding the exception text. In both cases stop() then leaves the foreground and ends the
 * service.
 */
package com.zalvatix.chat.utils.files;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalvatix.chat.R;
import com.zalvatix.chat.base.CommonConstants;
import com.zalvatix.chat.model.file.FileJson;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.oauth.AccountConstants;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;

public class FileDownloadService extends Service {

    public static final String FILE_KEY = "file_key";

    public static final int NOTIFICATION_ID = 1005;
    Notification notification;

    /**
     * Log tag, taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Does nothing; all setup happens per start in onStartCommand.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent must carry extras with the serialized FileResponse under FILE_KEY,
        // because neither the extras nor the parsed result is checked.
        FileResponse mFileResponse = FileResponse.create(intent.getExtras().getString(FILE_KEY));

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(FileDownloadService.this);
        mBuilder.setContentTitle(mFileResponse.getFile().getName())
                .setContentText(getString(R.string.file_download_in_progress))
                .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                .setColor(getResources().getColor(R.color.notif_downloading_bg));

        notification = mBuilder.build();
        // Entering the foreground before the download starts keeps the service running for the
        // whole transfer; progress updates later reuse NOTIFICATION_ID, so they replace this
        // notification.
        startForeground(NOTIFICATION_ID, notification);
        startDownload(mFileResponse.getFile());

        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // it is killed, so the unchecked getExtras() call is never reached that way.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    private void startDownload(FileJson file) {
        String fileUrl = file.getDownloadUrl();
        File folder = new File(CommonConstants.IMAGE_DIRECTORY);
        //noinspection ResultOfMethodCallIgnored
        folder.mkdirs();
        // Stays empty unless the check below passes, so a request to a foreign host carries
        // "Bearer " with no token.
        String mAuthToken = "";
        AccountManager mgr = AccountManager.get(this);
        Account[] accts = mgr.getAccountsByType("com.zalvatix");
        // The token goes only to the chat server's own host.
        if (accts.length != 0 && Uri.parse(CommonConstants.serverUrl()).getHost().equals(Uri.parse(fileUrl).getHost())) {
            mAuthToken = mgr.peekAuthToken(accts[0], AccountConstants.AUTHTOKEN_TYPE_FULL_ACCESS);
        }

        Ion.with(this).load(fileUrl)
                .setLogging(TAG, Log.VERBOSE)
                .setHeader("Authorization", "Bearer " + mAuthToken)
                .setHeader("User-Agent", "Chat-Android")
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // The bar shows downloaded against total, so 512 of 2048 bytes fills a
                        // quarter of it.
                        mBuilder.setProgress((int) total, (int) downloaded, false);
                        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
                    }
                })
                .write(new File(folder, new File(file.getName()).getName()))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        Log.d(TAG, "onCompleted error: " + e);
                        if (e == null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri data = Uri.fromFile(result);
                            intent.setDataAndType(data, "image/*");
                            // FLAG_ONE_SHOT lets the tap that opens the file fire only once.
                            PendingIntent pendingIntent = PendingIntent.getActivity(
                                    getApplicationContext(), NOTIFICATION_ID, intent,
                                    PendingIntent.FLAG_ONE_SHOT);

                            mBuilder.setContentTitle(result.getName())
                            .setContentText(getString(R.string.file_download_complete))
                                    .setProgress(0, 0, false)
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.drawable.ic_check_white_24dp)
                                    .setColor(getResources().getColor(R.color.notif_success_bg));
                            mBuilder.setContentIntent(pendingIntent);
                            // Id 0 differs from NOTIFICATION_ID, so the result is posted as its
                            // own notification rather than replacing the foreground one.
                            mNotifyManager.notify(0, mBuilder.build());
                        } else {
                            mBuilder.setContentTitle(getString(R.string.file_download_error_title))
                                    .setContentText(getString(R.string.file_download_error_description))
                                    .setProgress(0, 0, false)
                                    .setSmallIcon(R.drawable.ic_warning_white_24dp)
                                    .setColor(getResources().getColor(R.color.notif_failure_bg))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(e.toString()));
                            mNotifyManager.notify(0, mBuilder.build());
                        }
                        stop();
                    }
                });
    }

    @Override
    public void onDestroy() {
    }

    private void stop() {
        // Passing false leaves the foreground state but keeps the notification visible, and
        // stopSelf() then ends the service.
        stopForeground(false);
        this.stopSelf();
    }
}
