/*
 * Builds a dialog with a cancel view and a confirm view. Both close it, and only confirm then
 * calls the listener with the dialog.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 实名认证提示：确定后由监听方去查认证状态
 */
public class RealNameDialog {

    public interface OnListener {

        /**
         * 点击了去认证
         */
        void onConfirm(BaseDialog dialog);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_real_name);
            setOnClickListener(R.id.tv_real_name_cancel, R.id.tv_real_name_confirm);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Dismissing comes first for either view, so the listener receives a dialog that is
            // already closing. With no listener set, confirm only closes the dialog.
            dismiss();
            if (view.getId() == R.id.tv_real_name_confirm && mListener != null) {
                mListener.onConfirm(getDialog());
            }
        }
    }
}
