/*
 * Shows a centered tips dialog with cancel and confirm buttons. Confirm forwards to
 * OnConfirmOrderListener, which must be set before the button is tapped. Cancel, back and outside
 * taps dismiss the dialog.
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

import com.syvozo.android.R;

public class ConfirmOrderTipsDialog extends Dialog {

    public void setOnConfirmOrderListener(OnConfirmOrderListener onConfirmOrderListener) {
        this.onConfirmOrderListener = onConfirmOrderListener;
    }

    public interface OnConfirmOrderListener{
        void confirmOrder();
    }

    private OnConfirmOrderListener onConfirmOrderListener;

    private TextView confirm_order_tips_cancel,confirm_order_tips_true;

    public ConfirmOrderTipsDialog(Context context) {
        super(context);
    }

    public ConfirmOrderTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmOrderTipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_order_tips);

        confirm_order_tips_cancel=findViewById(R.id.confirm_order_tips_cancel);
        confirm_order_tips_true=findViewById(R.id.confirm_order_tips_true);
        confirm_order_tips_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the dialog. It stays open unless the listener or
                // another close path dismisses it.
                onConfirmOrderListener.confirmOrder();
            }
        });

        confirm_order_tips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Only the gravity is changed here, so the width comes from the theme and the layout.
        Window window=getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        //设置dialog弹出时的动画效果
        window.setWindowAnimations(R.style.DialogAnimations);
        //获取window窗口的布局
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置dialog在屏幕中间
        layoutParams.gravity=Gravity.CENTER;
        window.setAttributes(layoutParams);

    }
}
