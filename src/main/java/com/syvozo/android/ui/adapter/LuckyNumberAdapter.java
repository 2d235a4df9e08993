/*
 * Shows a list of number strings, colouring the one equal to the given user code blue19 and every
 * other one black33.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LuckyNumberAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Compared with every item on each bind, so it must not be null, because equals is called on
     * it.
     */
    private String userCode;

    public LuckyNumberAdapter(int layoutResId, List<String> data, String userCode) {
        super(layoutResId, data);
        this.userCode = userCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (item == null) return;

        // Both branches set a colour because holders are reused, so a highlighted row would
        // otherwise keep its colour after scrolling.
        if (userCode.equals(item)) {
            helper.setTextColor(R.id.lucky_number_info, mContext.getResources().getColor(R.color.blue19));
        } else {
            helper.setTextColor(R.id.lucky_number_info, mContext.getResources().getColor(R.color.black33));
        }
        helper.setText(R.id.lucky_number_info, item);

    }
}
