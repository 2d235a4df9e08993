/*
 * Second step of turning on youth mode. It takes the first-entered password from the "youthpwd"
 * intent extra and asks the user to type it again. When the two match, it saves the mode flag and
 * password to preferences and posts on the "youthmodel" event bus channel. It then unwinds the
 * activity stack and shows YouthOpenActivity.
 */
package com.syvozo.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syvozo.android.R;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.HomeActivity;
import com.syvozo.android.helper.ActivityStackManager;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.widget.CustomButton;
import com.syvozo.android.widget.YouthPwdView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 再次输入青少年模式密码，确认一致后开启青少年模式
 */
public class VerificationActivity extends MyActivity {
    String pwd;
    private TitleBar titleBar;
    YouthPwdView password1;
    private CustomButton confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification;
    }

    @Override
    protected void initView() {
        // Holds the password typed on the previous screen; the confirm click compares the re-entry
        // against it.
        pwd = getIntent().getStringExtra("youthpwd");
        titleBar = findViewById(R.id.titleBar);
        password1 = findViewById(R.id.password1);
        confirm_btn = findViewById(R.id.confirm_btn);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }

        });
        // Waits 100 ms before focusing the input and requesting the soft keyboard, so the request
        // runs after the layout has been set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                password1.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(password1, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        // Filling every digit does nothing here; the check runs only when the confirm button is
        // clicked.
        password1.setOnTextFinishListener(new YouthPwdView.OnTextFinishListener() {
            @Override
            public void onTextFinish(CharSequence text, int length) {

            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(password1.getText().toString())) {
                    toast("密码不能为空");
                    return;
                }
                // Example: first entry "1234" and re-entry "1243" show the mismatch toast, and the
                // user stays on this screen.
                if (!pwd.equals(password1.getText().toString())) {
                    toast("两次输入密码不同");
                    return;
                }
                // The flag and password are stored before the event is posted, so listeners that
                // read the preferences see the new state; the empty payload carries no data.
                SpConfigUtils.setYouthModel(true);
                SpConfigUtils.setYouthPwd(password1.getText().toString());
                LiveEventBus.get("youthmodel").post("");
                // Clears the stack through ActivityStackManager, passing HomeActivity, before
                // YouthOpenActivity starts and this screen finishes.
                ActivityStackManager.getInstance().finishAllActivities(HomeActivity.class);
                startActivity(YouthOpenActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
