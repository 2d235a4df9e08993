/*
 * Shows a vertical list of twenty rows in the fragment_fh_week layout, built entirely in initView.
 * initData loads nothing, so the rows come only from the twenty empty strings handed to
 * FHWeekAdapter. getInstance returns one shared instance, created on the first call.
 */
package com.syvozo.android.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.ui.adapter.FHWeekAdapter;

import java.util.ArrayList;
import java.util.List;

public class FHWeekFragment extends MyFragment<MyActivity> {

    public static FHWeekFragment getInstance() {
        if (instance == null) {
            instance = new FHWeekFragment();
        }
        return instance;
    }

    private static FHWeekFragment instance;

    private List<String> mList;

    private RecyclerView fh_week_rv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fh_week;
    }

    @Override
    protected void initView() {
        mList = new ArrayList<>();
        // The list size alone sets how many rows appear: twenty entries give twenty item_fh_week
        // rows, each bound to an empty string.
        for (int i = 0; i < 20; i++) {
            mList.add("");
        }
        fh_week_rv = findViewById(R.id.fh_week_rv);
        if (fh_week_rv != null) {
            // Turning nested scrolling off stops the list from dispatching nested scroll events to
            // a scrolling parent.
            fh_week_rv.setNestedScrollingEnabled(false);
            fh_week_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        rqWeekAdapter = new FHWeekAdapter(R.layout.item_fh_week, mList);
        if (rqWeekAdapter != null) {
            rqWeekAdapter.openLoadAnimation();
        }
        if (fh_week_rv != null) {
            fh_week_rv.setAdapter(rqWeekAdapter);
        }
    }

    private FHWeekAdapter rqWeekAdapter;

    @Override
    protected void initData() {

    }
}
