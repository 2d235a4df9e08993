/*
 * Adapter over a list of strings whose rows use the layout resource given to the constructor.
 */
package com.syvozo.android.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VipPrivilegeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * Both arguments go straight to BaseQuickAdapter, which inflates that layout for each row.
     */
    public VipPrivilegeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {


    }
}
