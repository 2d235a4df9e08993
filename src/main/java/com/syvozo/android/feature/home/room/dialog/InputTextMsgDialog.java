/*
 * A full-width input dialog pinned to the bottom of the screen for typing a room message. Tapping
 * send passes the trimmed text to the listener, then clears the field and dismisses. Every
 * dismissal, whether from send or otherwise, calls the listener's dismiss callback. setText can
 * prefill the field before the dialog is shown.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.syvozo.android.R;

/**
 *    desc   : 房间公屏发言的输入框，贴在屏幕底部
 */
public class InputTextMsgDialog extends AppCompatDialog {

    private final EditText mInputView;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        // The window is full width but only as tall as its content, so it sits above the keyboard
        // instead of covering the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Asks for the soft keyboard to be shown whenever this window gets input focus, so typing
        // can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mInputView = findViewById(R.id.et_input_message);
        // 发送后清空并关闭；内容是否为空由监听判断
        findViewById(R.id.tv_input_send).setOnClickListener(v -> {
            if (mOnTextSendListener != null) {
                mOnTextSendListener.onTextSend(mInputView.getText().toString().trim());
            }
            // The field is cleared even when no listener is set, so the next opening starts empty
            // unless setText fills it again.
            mInputView.setText("");
            dismiss();
        });
        setOnDismissListener(dialog -> {
            if (mOnTextSendListener != null) {
                mOnTextSendListener.dismiss();
            }
        });
    }

    /**
     * 预先填入的内容（如 "@昵称 "），光标放到末尾
     */
    public void setText(String text) {
        mInputView.setText(text);
        mInputView.setSelection(mInputView.getText().length());
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    public interface OnTextSendListener {

        void onTextSend(String msg);

        void dismiss();
    }
}
