package com.dalletix.quotes.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Whole text of an asset file, or "" when the asset is missing or unreadable.
     */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * File system path behind a file:// uri, or the MediaStore DATA column of a content:// uri.
     * Returns null when the uri gives no path; callers then copy the stream with stream2file.
     */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index != -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Copies the stream into a new temp file in the cache dir and closes the stream.
     */
    public static File stream2file(Context context, InputStream in) throws IOException {
        File file = File.createTempFile("upload", ".tmp", context.getCacheDir());
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
        }
        return file;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
