/*
 * Puts a single EditText in the shared dialog builder for free text, numbers or short names. The
 * builder listens for its own show event and raises the soft keyboard half a second later. Confirm
 * passes the text to onConfirm, and cancel calls onCancel; both buttons close the dialog first.
 */
package com.syvozo.android.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder
            extends UIDialog.Builder<Builder>
            implements BaseDialog.OnShowListener {

        private OnListener mListener;
        private final EditText mInputView;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.input_dialog);
            mInputView = findViewById(R.id.tv_input_message);
            // The builder registers itself here, so onShow runs each time the dialog appears.
            addOnShowListener(this);
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        /**
         * The cursor goes to the end of the given text.
         */
        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            // For example, content "abc" puts the cursor at index 3.
            mInputView.setSelection(mInputView.getText().length());
            return this;
        }

        /**
         * Digits only, for counts and amounts.
         */
        public Builder setInputTypeNUmber() {
            // This replaces the whole input type with TYPE_CLASS_NUMBER alone, so no sign and no
            // decimal point can be typed.
            mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            return this;
        }

        /**
         * Caps the text at 10 characters, as for a nickname.
         */
        public Builder setInputNUmber() {
            // setFilters replaces any filters already on the view, including those set in the
            // layout.
            mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // showSoftInput only works once the view's window has focus, so the request is posted
            // 500 ms after the show event.
            postDelayed(() -> getSystemService(InputMethodManager.class).showSoftInput(mInputView, 0), 500);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            autoDismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                // The text is passed exactly as typed, without trimming, so leading and trailing
                // spaces reach the listener.
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调，带上输入的文字
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
