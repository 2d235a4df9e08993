package com.syvozo.android.ui.dialog;

import android.content.Context;

/**
 * What a VIP membership gives, shown from any privilege row of the VIP screen.
 */
public class VipPrivilegeDialog extends TipsContentDialog {

    public VipPrivilegeDialog(Context context, int themeResId) {
        super(context, themeResId, "会员特权", "开通会员即可享有专属标识、进场特效、专属礼物、专属头像框等全部会员特权，会员等级越高特权越多。");
    }
}
