/*
 * Shows the user's prizes in three tabs backed by three fragments in a ViewPager. The TabLayout is
 * bound to the pager, so tabs and pages stay in step, and the first tab is selected on open.
 */
package com.syvozo.android.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.ui.adapter.PrizeInfoAdapter;
import com.syvozo.android.ui.fragment.PrizeBeenFragment;
import com.syvozo.android.ui.fragment.PrizeComingFragment;
import com.syvozo.android.ui.fragment.PrizeNotFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的中奖
 */
public class MineWinningActivity extends MyActivity {
    private TabLayout tl_shop_draw_tab;
    private ViewPager tl_shop_draw_vp;
    private PrizeInfoAdapter prizeInfoAdapter;
    /**
     * Page list whose order sets the tab order: the not-yet, coming and already-awarded prize
     * fragments.
     */
    private List<Fragment> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_winning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tl_shop_draw_tab = findViewById(R.id.tl_shop_draw_tab);
        tl_shop_draw_vp = findViewById(R.id.vp_shop_draw_pager);
        mList = new ArrayList<>();
        mList.add(PrizeNotFragment.getInstance());
        mList.add(PrizeComingFragment.getInstance());
        mList.add(PrizeBeenFragment.getInstance());
        // The adapter gets the fragment list; setupWithViewPager then builds one tab per page from
        // this adapter.
        prizeInfoAdapter = new PrizeInfoAdapter(getSupportFragmentManager(), mList);
        tl_shop_draw_vp.setAdapter(prizeInfoAdapter);
        tl_shop_draw_tab.setupWithViewPager(tl_shop_draw_vp);
        // Three pages are added above, so tab 0 exists; selecting it opens the screen on the first
        // fragment.
        tl_shop_draw_tab.getTabAt(0).select();
    }

    @Override
    protected void initData() {

    }
}
