/*
 * Centered prompt with two buttons that only reports the user's choice: the cancel button calls
 * leave() and the confirm button calls next() on the registered listener. Neither button dismisses
 * the dialog, so the listener decides whether to close it; the back key or a tap outside still
 * cancels it.
 */
package com.syvozo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvozo.android.R;

public class MatchingTipsDialog extends Dialog {
    private TextView leave, mContinue;

    private OnMatchingTipsListener onMatchingTipsListener;

    /**
     * Must be set before either button is tapped, because both click handlers call the listener
     * without a null check.
     */
    public void setOnMatchingTipsListener(OnMatchingTipsListener onMatchingTipsListener) {
        this.onMatchingTipsListener = onMatchingTipsListener;
    }

    public MatchingTipsDialog(@NonNull Context context) {
        super(context);
    }

    public MatchingTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MatchingTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_matching_tips);
        leave = findViewById(R.id.confirm_order_tips_cancel);
        mContinue = findViewById(R.id.confirm_order_tips_true);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMatchingTipsListener.leave();
            }
        });
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMatchingTipsListener.next();
            }
        });

        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.DialogAnimations);  //修改动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    public interface OnMatchingTipsListener {
        void next();

        void leave();
    }
}
