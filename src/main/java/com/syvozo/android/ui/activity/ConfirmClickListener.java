/*
 * Handles the confirm button on the youth-mode password screen. It validates the typed password,
 * then either passes it on to verification to set up the mode, or checks it against the stored one
 * to switch the mode off.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.helper.ActivityStackManager;
import com.syvozo.android.sp.SpConfigUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

class ConfirmClickListener implements View.OnClickListener {
    final YouthPwdActivity activity;

    ConfirmClickListener(YouthPwdActivity activity) {
        this.activity = activity;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The empty check runs first, so the length check only sees non-empty input; for example
        // "123" fails with the minimum-length toast.
        if (TextUtils.isEmpty(activity.password1.getText().toString())) {
            activity.toast("密码不能为空");
        } else if (activity.password1.getText().toString().length() < 4) {
            activity.toast("长度不能小于4位");
        } else {
            // With youth mode off, the password is not saved here; it only travels to
            // VerificationActivity in the "youthpwd" extra.
            if (!SpConfigUtils.getYouthModel()) {
                Intent intent = new Intent(activity, VerificationActivity.class);
                intent.putExtra("youthpwd", activity.password1.getText().toString());
                activity.startActivity(intent);
            } else {
                if (SpConfigUtils.getYouthPwd().equals(activity.password1.getText().toString())) {
                    // Clears the flag before posting the "youthmodel" event, so listeners that
                    // read the setting see the mode as off.
                    SpConfigUtils.setYouthModel(false);
                    LiveEventBus.get("youthmodel").post("");
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    // Finishes every stacked activity except HomeActivity, so HomeActivity is left
                    // as the screen shown.
                    ActivityStackManager.getInstance().finishAllActivities(HomeActivity.class);
                } else {
                    activity.toast("密码不正确");
                }
            }
        }

    }
}
