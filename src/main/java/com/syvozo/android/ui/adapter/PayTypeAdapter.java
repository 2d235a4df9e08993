/*
 * Lists payment options, each with a name, a circular icon and a check mark that follows its
 * isSelect flag. Selection state lives in the items, so choosing another option means updating the
 * flags and rebinding.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.VipPayTypeInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PayTypeAdapter extends BaseQuickAdapter<VipPayTypeInfoBean, BaseViewHolder> {


    public PayTypeAdapter(int layoutResId, List<VipPayTypeInfoBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, VipPayTypeInfoBean item) {
        if (item == null) return;

        /* 设置支付名称 */
        helper.setText(R.id.pay_type_name, item.getName());
        /* 设置支付图标 */
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getImg(), (ImageView) helper.getView(R.id.pay_type_icon));

        // Both drawables are set explicitly, so a reused holder never keeps the checked image of
        // another option.
        if (item.isSelect()) {
            helper.setImageResource(R.id.pay_type_select_icon, R.drawable.checkbox_checked_ic);
        } else {
            helper.setImageResource(R.id.pay_type_select_icon, R.drawable.compound_normal_ic);
        }
    }
}
