/*
 * Lists coupons with a single selection that can be toggled. lastPosition holds the selected
 * adapter position, or -1 when none is selected. setLastPosition updates it and rebinds every row,
 * and convert shows the selected icon only on the row whose position matches.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.CouponInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectCouponAdapter extends BaseQuickAdapter<CouponInfoBean.DataBean, BaseViewHolder> {

    public SelectCouponAdapter(int layoutResId, List<CouponInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * Choosing the row that is already selected clears the selection. With 2 selected, calling
     * with 2 gives -1, and calling with 3 gives 3.
     */
    public void setLastPosition(int lastPosition) {
        if (lastPosition != this.lastPosition) {
            this.lastPosition = lastPosition;
        } else {
            this.lastPosition = -1;
        }
        // This rebinds every row, so the old row's icon returns to unselected as well.
        notifyDataSetChanged();
    }

    public int getLastPosition() {
        return lastPosition;
    }

    private int lastPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, CouponInfoBean.DataBean item) {

        if (item == null) {
            return;
        }

        // The coupon amount is turned into text by string concatenation. createtime is in seconds
        // and is multiplied by 1000L to give milliseconds for formatting.
        helper.setText(R.id.coupon_price, item.getCoupon_money() + "")
                .setText(R.id.coupon_name, item.getCoupon_name())
                .setText(R.id.coupon_num,"x"+ item.getCoupon_num())
                .setText(R.id.coupon_create_name,"领取时间 "+ ConstantUtils.getDateToString(item.getCreatetime() * 1000L));

        if (lastPosition == helper.getAdapterPosition()) {
            helper.setImageResource(R.id.coupon_list_select, R.mipmap.select);
        } else {
            helper.setImageResource(R.id.coupon_list_select, R.mipmap.select_no);
        }

    }
}
