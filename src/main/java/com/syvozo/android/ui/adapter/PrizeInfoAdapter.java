/*
 * Serves caller-supplied fragments as ViewPager pages, with titles taken from a fixed array.
 */
package com.syvozo.android.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the lucky-box entries screen: all, not yet opened, opened.
 */
public class PrizeInfoAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"全部", "待揭晓", "已揭晓"};
    private final List<Fragment> mList;

    public PrizeInfoAdapter(FragmentManager fm, List<Fragment> list) {
        // Only the page on screen is moved to the resumed state.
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
        // Titles are looked up by position in a three-entry array, so a list longer than three
        // throws on the fourth title.
        return TITLES[position];
    }
}
