package com.syvozo.android.helper;

import java.util.Locale;

/**
 * Time text of recordings.
 */
public final class TimeUtils {

    /** Milliseconds as minutes and seconds, e.g. 65000 -> "01:05". */
    public static String long2String(long time) {
        long seconds = time / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
