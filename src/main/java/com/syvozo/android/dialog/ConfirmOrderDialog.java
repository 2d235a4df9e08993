package com.syvozo.android.dialog;

import android.content.Context;

import com.syvozo.base.BaseDialog;

/**
 *    desc   : 确认订单；只作为 ConfirmPayDialog.Builder 的构建器类型参数出现
 */
public class ConfirmOrderDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }
    }
}
