/*
 * Screen that only inflates about_activity; its view and data hooks are empty.
 */
package com.syvozo.android.ui.activity;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;

public final class AboutActivity extends MyActivity   {

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

}
