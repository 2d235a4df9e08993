package com.syvozo.android.ui.dialog;

import android.content.Context;

/**
 * Tells the user that there is no intimacy with this person yet.
 */
public class EmptyIntimacyDialog extends TipsContentDialog {

    public EmptyIntimacyDialog(Context context, int themeResId) {
        super(context, themeResId, "亲密度", "你们之间还没有亲密度，互送礼物可以提升亲密度哦");
    }
}
