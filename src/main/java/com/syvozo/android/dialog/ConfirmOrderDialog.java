/*
 * The builder adds nothing to BaseDialog.Builder: it sets no content view, listener or click
 * handling of its own.
 */
package com.syvozo.android.dialog;

import android.content.Context;

import com.syvozo.base.BaseDialog;

/**
 *    desc   : 确认订单
 */
public class ConfirmOrderDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }
    }
}
