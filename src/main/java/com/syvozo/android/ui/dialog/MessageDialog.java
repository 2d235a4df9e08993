/*
 * A confirm/cancel dialog that places a message view inside UIDialog's shared layout.
 * UIDialog.Builder wires both buttons to onClick here. onClick first applies the auto-dismiss
 * setting and then reports which button was tapped.
 */
package com.syvozo.android.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class Builder extends UIDialog.Builder<Builder> {

        private OnListener mListener;
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            // Inserts the message layout into UIDialog's container, which must happen before
            // mMessageView is looked up.
            setCustomView(R.layout.message_dialog);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Runs before the null check, so even without a listener the buttons close the dialog
            // unless auto-dismiss was turned off.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            // Both ids come from UIDialog's layout; any other id falls through with no callback.
            if (view.getId() == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
