/*
 * Provides a builder for the payment confirmation dialog. It sets the layout and adds no listeners
 * or behaviour beyond BaseDialog.Builder.
 */
package com.syvozo.android.dialog;

import android.content.Context;

import com.syvozo.android.R;
import com.syvozo.base.BaseDialog;

/**
 *    desc   : 确认支付
 */
public class ConfirmPayDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>{
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_confirm_pay);
        }
    }
}
