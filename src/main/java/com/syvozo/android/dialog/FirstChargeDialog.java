/*
 * Builder for a two-button dialog; both buttons close it, and only the confirm button then reports
 * to the listener.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 首充福利提示：确定后由监听方打开活动页
 */
public class FirstChargeDialog {

    public interface OnListener {

        /**
         * 点击了去看看
         */
        void onConfirm(BaseDialog dialog);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_first_charge);
            // Both buttons are routed to onClick.
            setOnClickListener(R.id.tv_first_charge_cancel, R.id.tv_first_charge_confirm);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Dismisses before notifying, so the listener receives a dialog that is already
            // closed. With no listener, confirm just closes.
            dismiss();
            if (view.getId() == R.id.tv_first_charge_confirm && mListener != null) {
                mListener.onConfirm(getDialog());
            }
        }
    }
}
