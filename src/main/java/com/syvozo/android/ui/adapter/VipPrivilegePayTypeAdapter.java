/*
 * Binds VIP payment options, where each row shows the name and price in one text, a description
 * below it, and a background that marks whether the option is selected.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.ui.bean.VipTypePayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VipPrivilegePayTypeAdapter extends BaseQuickAdapter<VipTypePayBean, BaseViewHolder> {


    public VipPrivilegePayTypeAdapter(int layoutResId, List<VipTypePayBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipTypePayBean item) {
        if (item == null) return;
        // Name and price are joined by a tab and the yuan sign, so name "Month" and price 30 give
        // "Month\t￥30".
        helper.setText(R.id.vip_privilege_pay_month, item.getName() + "\t" + "￥" + item.getPrice())
                .setText(R.id.vip_privilege_pay_remark, item.getDescription());
        // Selection comes only from the item's flag, so changing it means updating the item and
        // rebinding the row; both branches set a background so a recycled row never keeps another
        // option's highlight.
        if (item.isSelect()) {
            helper.getView(R.id.vip_pay_type_item_rl).setBackgroundResource(R.drawable.vip_price_item_select);
        } else {
            helper.getView(R.id.vip_pay_type_item_rl).setBackgroundResource(R.drawable.vip_price_item_select_no);
        }
    }
}
