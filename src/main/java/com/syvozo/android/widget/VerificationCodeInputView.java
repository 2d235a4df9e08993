/*
 * A centred numeric field capped at the code length read from resources. Its text watcher calls
 * onInput after every change, then calls onComplete with the text once it is exactly that length.
 * While no listener is set, the watcher does nothing.
 */
package com.syvozo.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.syvozo.android.R;

/**
 * The input of an SMS code (R.integer.sms_code_length digits): tells each change, and the code
 * once it is complete.
 */
public class VerificationCodeInputView extends AppCompatEditText {

    private OnInputListener mListener;

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int length = getResources().getInteger(R.integer.sms_code_length);
        // The filter keeps the text from ever exceeding the code length, so onComplete fires
        // whenever an edit leaves the field full.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before setOnInputListener report nothing and are not replayed later.
                if (mListener == null) {
                    return;
                }
                mListener.onInput();
                if (s.length() == length) {
                    mListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    public interface OnInputListener {

        void onComplete(String code);

        void onInput();
    }
}
