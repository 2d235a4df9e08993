package com.syvozo.android.ui.dialog;

import android.content.Context;

/**
 * Tells the user that an order was paid.
 */
public class PaySuccessDialog extends TipsContentDialog {

    public PaySuccessDialog(Context context, int themeResId) {
        super(context, themeResId, "支付成功", "订单已支付，等待对方接单");
    }
}
