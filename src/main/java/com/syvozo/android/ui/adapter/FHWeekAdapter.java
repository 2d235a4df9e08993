/*
 * Adapter over strings whose convert binds nothing. Each row shows its layout exactly as inflated,
 * whatever the list holds.
 */
package com.syvozo.android.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FHWeekAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FHWeekAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
