/*
 * Binds coupon entries into rows showing the amount, name, count after a fixed label, and the
 * claim date.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.CouponInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponListAdapter extends BaseQuickAdapter<CouponInfoBean.DataBean, BaseViewHolder> {

    public CouponListAdapter(int layoutResId, List<CouponInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponInfoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Appending "" turns coupon_money into a String. If it is an int, it therefore cannot be
        // taken as a string resource id by setText. createtime is multiplied by 1000L from seconds
        // to milliseconds before getDateToString formats it.
        helper.setText(R.id.coupon_price, item.getCoupon_money() + "")
                .setText(R.id.coupon_name, item.getCoupon_name())
                .setText(R.id.coupon_num, "抵用券数量 x" + item.getCoupon_num())
                .setText(R.id.coupon_create_name, "领取时间 " + ConstantUtils.getDateToString(item.getCreatetime() * 1000L));
    }
}
