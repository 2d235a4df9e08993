package com.syvozo.android.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: its own folder (crops, images, videos) and the file behind a picked Uri.
 */
public final class FileUtil {

    /** The app's folder, ending in "/". */
    public static final String YCHAT_DIR = Utils.getApp().getCacheDir().getAbsolutePath() + "/ychat/";

    /**
     * The file path behind a Uri: a file Uri's own path, a media store entry's file, or else a copy
     * of its content in the cache. Null when it can't be read.
     */
    public static String getPathAbove19(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // not a media store Uri: copy its content below
        }
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String getPathFromUri(Uri uri) {
        return getPathAbove19(Utils.getApp(), uri);
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Deletes the files in a folder. */
    public static void deleteFiles(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
