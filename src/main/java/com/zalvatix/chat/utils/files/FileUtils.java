package com.zalvatix.chat.utils.files;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zalvatix.chat.R;
import com.zalvatix.chat.utils.ui.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class FileUtils {

    private static String TAG = "FileUtils";
    private Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    public Boolean isFileValid(Uri uri) {
        // Kilobytes divided by 1024 gives megabytes, so 102400 KB becomes 100.0 and is rejected;
        // the limit includes 100 MB itself.
        double fileSize = getFileSizeKBDouble(uri) / 1024;
        Log.d(TAG, "fileSize = " + fileSize);
        if (fileSize >= 100.0) {
            Toasty.show(context, R.string.error_file_too_large, Toasty.LENGTH_LONG);
            return false;
        }

        return true;
    }

    public String getFileName(Uri uri) {
        String result;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor returnCursor =
                    context.getContentResolver().query(uri, null, null, null, null);
            if (returnCursor == null) {
                result = uri.getLastPathSegment();
            } else {
                returnCursor.moveToFirst();
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                result = returnCursor.getString(nameIndex);
                returnCursor.close();
            }
        } else {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Returns null for any scheme other than content or file, and also when no path can be
     * resolved.
     */
    public File getFile(Uri uri) {
        String path = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getRealPathFromURI(uri);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        Log.d(TAG, "getFile path: " + path);
        return path != null ? new File(path) : null;
    }

    /**
     * Uses the MediaStore DATA column when the provider has one; if the query returns null or the
     * column is missing (index -1), it falls back to the Uri's own path component.
     */
    public String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (idx == -1) {
                result = contentURI.getPath();
            } else {
                result = cursor.getString(idx);
            }
            cursor.close();
        }
        return result;
    }

    public String getMimeType(Uri uri) {
        String mimeType;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            File file = getFile(uri);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // Takes the text after the last dot, so "photo.JPG" becomes "JPG" and then "jpg"; with
            // no dot, lastIndexOf gives -1 and the whole name is used.
            String fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            mimeType = mime.getMimeTypeFromExtension(fileExt.toLowerCase());
        }
        return mimeType;
    }

    public double getFileSizeKBDouble(Uri uri) {
        // Schemes other than content and file skip the lookup and keep this 200.0 KB default.
        double fileSizeKB = 200.0;
        if ("content".equalsIgnoreCase(uri.getScheme()) || "file".equalsIgnoreCase(uri.getScheme())) {
            try {
                fileSizeKB = getFileSizeBytes(uri) / 1024.0;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                fileSizeKB = 200.0;
            } catch (IOException ex) {
                ex.printStackTrace();
                fileSizeKB = 200.0;
            }
        }
        return fileSizeKB;
    }

    /**
     * The size in bytes: a content provider's size column, a file's length, else the bytes its
     * stream holds, counted by reading it. A stream's available() may report fewer.
     */
    public long getFileSizeBytes(Uri uri) throws IOException {
        // -1 marks the size as unknown, which sends both failed lookups to the stream count below.
        long size = -1;
        if ("file".equalsIgnoreCase(uri.getScheme()) && new File(uri.getPath()).isFile()) {
            size = new File(uri.getPath()).length();
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null) {
                int idx = cursor.getColumnIndex(OpenableColumns.SIZE);
                // Checking moveToFirst, the column index and isNull prevents an empty or null size
                // column from being read as a value.
                if (cursor.moveToFirst() && idx != -1 && !cursor.isNull(idx)) {
                    size = cursor.getLong(idx);
                }
                cursor.close();
            }
        }
        // Reads the whole stream in 8192-byte chunks, so its cost grows with the file's size.
        if (size < 0) {
            InputStream is = context.getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[8192];
            size = 0;
            for (int read = is.read(buffer); read != -1; read = is.read(buffer)) {
                size += read;
            }
            is.close();
        }
        return size;
    }

    public String getFileSize(Uri uri) {
        Double fileSizeKB = getFileSizeKBDouble(uri);
        return getFileSizeStringKB(fileSizeKB);
    }

    /**
     * Divides by 1000, not 1024, before formatting the value as kilobytes, so 1500 bytes becomes
     * 1.5 and prints "1.5 kb".
     */
    public String getFileSizeStringB(double fileSizeB) {
        return getFileSizeStringKB(fileSizeB / 1000);
    }

    /**
     * Values of 1000 KB or more are shown in mb after dividing by 1024 (2048 gives "2.0 mb"),
     * values under 1 KB are multiplied by 1024 and shown in b (0.5 gives "512.0 b"), and
     * everything else is shown in kb.
     */
    private String getFileSizeStringKB(Double fileSizeKB) {
        String fileSize;
        if (fileSizeKB >= 1000) {
            fileSize = round((fileSizeKB / 1024), 2, BigDecimal.ROUND_HALF_UP) + " mb";
        } else if (fileSizeKB < 1) {
            fileSize = round((fileSizeKB * 1024), 2, BigDecimal.ROUND_HALF_UP) + " b";
        } else {
            fileSize = round(fileSizeKB, 2, BigDecimal.ROUND_HALF_UP) + " kb";
        }
        return fileSize;
    }

    /**
     * Rounds through BigDecimal at the given scale and mode, then converts back to double, so
     * 3.14159 with precision 2 and HALF_UP gives 3.14.
     */
    public double round(double unrounded, int precision, int roundingMode) {
        BigDecimal bd = new BigDecimal(unrounded);
        BigDecimal rounded = bd.setScale(precision, roundingMode);
        return rounded.doubleValue();
    }
}
