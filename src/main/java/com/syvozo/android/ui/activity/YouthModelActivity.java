/*
 * Shows whether youth mode is on and opens YouthPwdActivity from the switch button. onResume
 * rereads the stored flag and relabels the state text and the button each time the screen comes
 * back.
 */
package com.syvozo.android.ui.activity;

import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.sp.SpConfigUtils;

/**
 *    desc   : 青少年模式：说明当前是否开启，按钮进入 YouthPwdActivity 设置或校验密码
 */
public class YouthModelActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.youth_model_activity;
    }

    @Override
    protected void initView() {
        // Only navigates; the flag itself is not changed on this screen.
        findViewById(R.id.btn_youth_model_switch).setOnClickListener(v -> startActivity(YouthPwdActivity.class));
    }

    @Override
    protected void initData() {
    }

    /**
     * The state is read on every return, since YouthPwdActivity switches it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Read from SpConfigUtils rather than kept in a field, so a change made on another screen
        // shows on return.
        boolean open = SpConfigUtils.getYouthModel();
        ((TextView) findViewById(R.id.tv_youth_model_state)).setText(open ? "青少年模式已开启" : "青少年模式未开启");
        ((TextView) findViewById(R.id.btn_youth_model_switch)).setText(open ? "关闭青少年模式" : "开启青少年模式");
    }
}
