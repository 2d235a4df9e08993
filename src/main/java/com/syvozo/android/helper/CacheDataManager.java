/*
 * Sums the bytes in the internal and external cache folders into a readable size, and empties both
 * folders while keeping the folders themselves; a null external cache counts as empty.
 */
package com.syvozo.android.helper;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The size of the app's caches (internal and external), and clearing them.
 */
public final class CacheDataManager {

    /** E.g. "0B", "12.5KB", "3.2MB". */
    public static String getTotalCacheSize(Context context) {
        double size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 while a larger unit exists, so 12800 bytes becomes 12.5 with KB; GB is
        // the last unit, so very large sizes stay in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes print as a whole number; other units get one decimal in the default locale.
        return unit == 0 ? (long) size + units[0] : String.format(Locale.getDefault(), "%.1f%s", size, units[unit]);
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a folder it can't read, which then counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds, keeping the folder. */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A folder's children are emptied first because delete removes a folder only when
                // it is empty.
                clear(child);
                child.delete();
            }
        }
    }
}
