package com.syvozo.android.helper;

import android.os.SystemClock;

/**
 * Tells a second call within a short time from the one before (a double click or a double back).
 */
public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;
    private static long sLastTime = -INTERVAL;

    /** True when the previous call was less than 1.5 s ago. */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean doubleClick = now - sLastTime < INTERVAL;
        sLastTime = now;
        return doubleClick;
    }
}
