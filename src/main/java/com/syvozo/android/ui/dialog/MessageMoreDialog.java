/*
 * A bottom sheet with three actions: read and clear are forwarded to the listener, and cancel
 * closes the sheet. Only cancel dismisses; whether read or clear also close the sheet is up to the
 * listener. The window sits at the bottom, fills the width and wraps its content's height.
 */
package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.syvozo.android.R;

/**
 * Bottom sheet of the message list's "more" button: mark all read, or clear all conversations.
 */
public class MessageMoreDialog extends Dialog {

    private OnMessageMoreListener onMessageMoreListener;

    public interface OnMessageMoreListener {
        void read();

        void clear();
    }

    public void setOnMessageMoreListener(OnMessageMoreListener onMessageMoreListener) {
        this.onMessageMoreListener = onMessageMoreListener;
    }

    public MessageMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_more);
        // Both actions call the listener directly, so setOnMessageMoreListener must be called
        // before either is tapped.
        findViewById(R.id.message_more_read).setOnClickListener(v -> onMessageMoreListener.read());
        findViewById(R.id.message_more_clear).setOnClickListener(v -> onMessageMoreListener.clear());
        findViewById(R.id.message_more_cancel).setOnClickListener(v -> dismiss());
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
