/*
 * Screen for entering the youth-mode password. The same layout serves two roles, chosen by the
 * stored youth-mode flag when the view is built: setting a new password, or checking the existing
 * one to turn the mode off. The password view is opened to ConfirmClickListener, which does the
 * validation and navigation. After a short delay the screen focuses the password field and asks
 * for the soft keyboard.
 */
package com.syvozo.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.widget.CustomButton;
import com.syvozo.android.widget.YouthPwdView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public class YouthPwdActivity extends MyActivity {
    private TitleBar titleBar;
    /**
     * Package-private so that ConfirmClickListener can read the typed password.
     */
    YouthPwdView password1;
    private CustomButton confirm_btn;
    private TextView text1, text2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youth_pwd;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        password1 = findViewById(R.id.password1);
        confirm_btn = findViewById(R.id.confirm_btn);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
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
        // The 100 ms delay lets the view settle before it takes focus; requesting the keyboard
        // from inside initView may not show it.
        new Handler().postDelayed((new Runnable() {

            @Override
            public void run() {
                password1.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(password1, InputMethodManager.SHOW_IMPLICIT);

            }
        }), 100);

        // The finish callback is empty, so completing the digits does nothing by itself; only the
        // confirm button acts.
        password1.setOnTextFinishListener(new YouthPwdView.OnTextFinishListener() {
            @Override
            public void onTextFinish(CharSequence pwd, int textLeng) {

            }
        });

        // The labels depend on the flag read here once; if the flag changes while the screen stays
        // open, the labels are not updated.
        if (!SpConfigUtils.getYouthModel()) {
            confirm_btn.setText("确定");
            text1.setText("设置密码");
            text2.setText("启动青少年模式，需先设置独立密码");
            titleBar.setTitle("设置密码");
        } else {
            confirm_btn.setText("关闭青少年模式");
            text1.setText("校验密码");
            text2.setText("关闭青少年模式，需先校验独立密码");
            titleBar.setTitle("设置密码");
        }

        // Hands this activity to the listener, which reads password1 and calls toast and
        // startActivity on it.
        confirm_btn.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    protected void initData() {

    }
}
