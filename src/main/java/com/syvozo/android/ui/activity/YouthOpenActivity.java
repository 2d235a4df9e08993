package com.syvozo.android.ui.activity;

/**
 *    desc   : 青少年模式已开启时的页面（与 YouthModelActivity 同一界面，按当前状态显示）
 */
public final class YouthOpenActivity extends YouthModelActivity {
}
