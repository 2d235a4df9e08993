package com.syvozo.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.syvozo.android.R;

/**
 * Bottom sheet asking to delete a row. Delete only reports to the listener, which closes the
 * dialog once the deletion is done; cancel closes it.
 */
public class DeleteDialog extends Dialog {

    private OnDeleteClickListener onDeleteClickListener;

    public interface OnDeleteClickListener {
        void delete();
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public DeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        findViewById(R.id.delete_dialog_delete).setOnClickListener(v -> onDeleteClickListener.delete());
        findViewById(R.id.delete_dialog_cancel).setOnClickListener(v -> dismiss());
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
