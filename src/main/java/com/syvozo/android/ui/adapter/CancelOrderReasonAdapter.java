/*
 * Shows a list of cancel-reason strings, each with a select icon. Only the row whose adapter
 * position equals mPosition gets the selected image.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CancelOrderReasonAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Adapter positions start at 0, so -1 matches no row and nothing shows as selected until
     * setmPosition is called. Setting it does not redraw any row, so the list must be refreshed
     * before the icon moves.
     */
    private int mPosition = -1;
    public CancelOrderReasonAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }
    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.reason_tv, item);
        // Both branches set the image because row views are reused, so a row that was once
        // selected has to be reset here.
        if (helper.getAdapterPosition() == mPosition){
            helper.setImageResource(R.id.reason_select,R.mipmap.select);
        }else {
            helper.setImageResource(R.id.reason_select,R.mipmap.select_no);
        }
    }

}
