package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syvozo.android.R;

/**
 * The daily youth-mode notice. "我知道了" reports onOpenClick and "进入青少年模式" reports
 * onDismissClick, as HomeActivity handles them (only the latter opens YouthModelActivity). Both
 * leave the closing to the listener.
 */
public class YouthModelDialog extends Dialog {

    private final OnSelectListener listener;

    public interface OnSelectListener {
        void onOpenClick();

        void onDismissClick();
    }

    public YouthModelDialog(Context context, OnSelectListener listener) {
        super(context, R.style.home_vip_dialog);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_youth_model);
        findViewById(R.id.youth_dialog_know).setOnClickListener(v -> listener.onOpenClick());
        findViewById(R.id.youth_dialog_enter).setOnClickListener(v -> listener.onDismissClick());
    }
}
