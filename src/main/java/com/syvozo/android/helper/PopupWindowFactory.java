package com.syvozo.android.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that shows a given view, e.g. the recording indicator of a chat.
 */
public class PopupWindowFactory {

    private final PopupWindow mPopupWindow;

    public PopupWindowFactory(Context context, View view) {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
