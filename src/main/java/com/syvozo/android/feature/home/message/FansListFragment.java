/*
 * A placeholder fragment with no view or data setup, which only supplies its layout and a lazily
 * created shared instance.
 */
package com.syvozo.android.feature.home.message;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;

public class FansListFragment extends MyFragment<MyActivity> {
    private static FansListFragment instance;

    @Override
    protected void initView() {

    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static FansListFragment getInstance() {
        if (instance == null) {
            instance = new FansListFragment();
        }
        return instance;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans_user;
    }
}
