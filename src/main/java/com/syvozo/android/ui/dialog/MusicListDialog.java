package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Only declared as a field type (ChatImActivity); nothing builds or shows it.
 */
public class MusicListDialog extends Dialog {

    public MusicListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
