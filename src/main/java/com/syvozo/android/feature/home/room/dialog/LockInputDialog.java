/*
 * Builds a small text-entry dialog from a custom layout and hands the typed text to a listener.
 * The builder looks up the input field once in its constructor, and the hint, text and
 * numeric-mode setters all work on that same field. Showing the dialog schedules the soft keyboard
 * to open. Either button calls autoDismiss before notifying the listener, which may be unset.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.StringRes;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.ui.dialog.UIDialog;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 密码输入框
 */
public final class LockInputDialog {

    public static final class Builder
            extends UIDialog.Builder<Builder>
            implements BaseDialog.OnShowListener  {

        private final EditText mInputView;

        private OnListener mListener;

        /**
         * The custom view has to be set before findViewById, because the input field is looked up
         * inside that layout; registering itself as a show listener is what later triggers onShow.
         */
        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_room_lock);
            mInputView = findViewById(R.id.tv_input_message);
            addOnShowListener(this);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Ids other than the two buttons do nothing; with no listener set, a button only calls
            // autoDismiss.
            if (view.getId() == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (view.getId() == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    // The text is read at click time, so it holds whatever the user typed rather
                    // than what setContent put there.
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            }
        }

        public Builder setHint(@StringRes int id) {
            return setHint(getString(id));
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        /**
         * Replaces any existing filters with a four-character limit on digit input, e.g. typing
         * 12345 stops at 1234.
         */
        public Builder setInputTypeNUmber() {
            mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            return this;
        }

        public Builder setContent(@StringRes int id) {
            return setContent(getString(id));
        }

        public Builder setContent(CharSequence content) {
            mInputView.setText(content);
            // Length is measured after setText, so earlier filters apply; empty text leaves focus
            // alone, otherwise the cursor moves to the end, e.g. "abc" gives selection 3.
            int length = mInputView.getText().toString().length();
            if (length > 0) {
                mInputView.requestFocus();
                mInputView.setSelection(length);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // The keyboard request runs 500 ms after the dialog appears rather than directly
            // inside onShow.
            postDelayed(() -> getSystemService(InputMethodManager.class).showSoftInput(mInputView, 0), 500);
        }
    }


    /**
     * 输入确定事件监听
     */
    public interface OnListener {

        /**
         *  输入点击到确定回调
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 输入框取消事件
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
