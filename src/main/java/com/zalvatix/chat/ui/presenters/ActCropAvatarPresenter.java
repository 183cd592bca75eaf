package com.zalvatix.chat.ui.presenters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.zalvatix.chat.ui.views.ActCropAvatarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the picked image for the crop view and saves the cropped result as a PNG file.
 */
public class ActCropAvatarPresenter {

    private final static String TAG = ActCropAvatarPresenter.class.getSimpleName();
    /**
     * Longest side of the bitmap handed to the crop view.
     */
    private static final int MAX_IMAGE_SIZE = 1024;

    private Activity activity;
    private ActCropAvatarView view;

    public ActCropAvatarPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setView(ActCropAvatarView view) {
        this.view = view;
    }

    /**
     * Decodes the image behind uri, scaled down by a power of two so its longest side is at most
     * MAX_IMAGE_SIZE. Throws when the uri cannot be read or holds no image.
     */
    public Bitmap getThumbnail(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(input, null, bounds);
        } finally {
            input.close();
        }

        int longestSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (longestSide / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        if (bitmap == null) {
            throw new IOException("Unable to decode image: " + uri);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG into the app's cache folder and returns its file Uri, or null when
     * it cannot be written.
     */
    public Uri saveBitmapToDevice(Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), "avatar.png");
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                return null;
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.d(TAG, "saveBitmapToDevice error: " + e.getMessage());
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
