/*
 * Shows filter values as selectable chips. The single selected index is kept in the public field
 * Position. During binding, the row at that adapter position gets the selected background and
 * white text, and every other row gets grey text and the unselected background.
 */
package com.syvozo.android.ui.adapter;

import android.graphics.Color;

import com.syvozo.android.R;
import com.syvozo.android.ui.bean.ScreenValueBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScreenFriendAdapter extends BaseQuickAdapter<ScreenValueBean, BaseViewHolder> {

    public ScreenFriendAdapter(int layoutResId, List<ScreenValueBean> data) {
        super(layoutResId, data);
    }

    /**
     * -1 means nothing is selected, because adapter positions start at 0.
     */
    public int Position = -1;


    /**
     * Only stores the index. Rows show the new selection only after the adapter is notified and
     * rebinds them.
     */
    public void setmPosition(int selsectPosition) {
        Position = selsectPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenValueBean item) {

        if (item == null) {
            return;
        }

        helper.setText(R.id.screen_value_tv, item.getValue());


        if (Position == helper.getAdapterPosition()) {
            helper.setBackgroundRes(R.id.screen_value_tv, R.drawable.screen_select_bg);
            helper.setTextColor(R.id.screen_value_tv, Color.WHITE);
        } else {
            helper.setTextColor(R.id.screen_value_tv, Color.parseColor("#FF888888"));
            helper.setBackgroundRes(R.id.screen_value_tv, R.drawable.screen_select_no_bg);
        }


    }
}
