package com.syvozo.android.other;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Small text helpers.
 */
public final class OtherUtil {

    /** Puts the text on the clipboard. */
    public static void copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The text without spaces, tabs and line breaks. */
    public static String removeSpace(CharSequence text) {
        return text.toString().replaceAll("\\s", "");
    }
}
