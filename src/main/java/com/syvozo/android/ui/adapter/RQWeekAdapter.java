/*
 * Adapter over strings whose convert binds nothing, so each row shows its inflated layout
 * unchanged, whatever string it holds.
 */
package com.syvozo.android.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RQWeekAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public RQWeekAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
