package com.syvozo.android.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The tab of a treasure box's past rounds. A state adapter, so that a new adapter with a new
 * fragment replaces the old page when the round changes.
 */
public class ShopDrawPageAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mList;

    public ShopDrawPageAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "往期揭晓";
    }
}
