/*
 * Shows the fragment_particpants_person layout with no views bound and no data loaded, since
 * initView and initData are both empty.
 */
package com.syvozo.android.ui.fragment;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;

public class ParticipantsPersonFragment extends MyFragment<MyActivity> {

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call; this class never resets it.
     */
    public static ParticipantsPersonFragment getInstance() {
        if (instance == null) {
            instance = new ParticipantsPersonFragment();
        }
        return instance;
    }

    private static ParticipantsPersonFragment instance;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_particpants_person;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
