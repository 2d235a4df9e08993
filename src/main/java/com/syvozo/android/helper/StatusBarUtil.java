/*
 * Sets the activity's status bar colour, then sets or clears the light-status-bar flag from that
 * colour's brightness while keeping the window's other UI flags.
 */
package com.syvozo.android.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Status bar colour, with dark icons on a light colour.
 */
public final class StatusBarUtil {

    public static void setStatusBar(int color, Activity activity) {
        activity.getWindow().setStatusBarColor(color);
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // The weights sum to 1000, so the brightness runs from 0 to 255; pure red gives
        // 255*299/1000 = 76, not light.
        boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 160;
        decorView.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
