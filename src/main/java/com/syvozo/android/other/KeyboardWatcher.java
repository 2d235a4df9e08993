/*
 * Watches every global layout pass of an activity's content view and compares the visible window
 * bottom with the root view's height to decide whether the soft keyboard is showing. The listener
 * is called only when that decision changes. Creating the watcher through with() registers it at
 * once, so it is already watching before a listener is set.
 */
package com.syvozo.android.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over an activity, from the height that its window
 * still shows.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    private boolean mOpened;

    private KeyboardWatcher(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        // Example: a root height of 2000 px and a visible bottom of 1200 give 800, which is above
        // 2000 / 4 = 500, so the keyboard counts as open.
        int keyboardHeight = screenHeight - visible.bottom;
        // more than a quarter of the screen hidden: the keyboard is up
        boolean opened = keyboardHeight > screenHeight / 4;
        if (opened != mOpened && mListener != null) {
            if (opened) {
                mListener.onSoftKeyboardOpened(keyboardHeight);
            } else {
                mListener.onSoftKeyboardClosed();
            }
        }
        // This is updated even when there is no listener, so a listener set later hears only the
        // next change, not the current state.
        mOpened = opened;
    }

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
