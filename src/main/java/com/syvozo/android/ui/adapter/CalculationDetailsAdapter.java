/*
 * Binds each CalculaDetailsBean.BuyListBean of a list into one row, writing its buy time, nickname
 * and numtime into three text views.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.ui.bean.CalculaDetailsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CalculationDetailsAdapter extends BaseQuickAdapter<CalculaDetailsBean.BuyListBean, BaseViewHolder> {


    public CalculationDetailsAdapter(int layoutResId, List<CalculaDetailsBean.BuyListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalculaDetailsBean.BuyListBean item) {
        // A null entry returns before any setText runs, so a reused row keeps the text it last
        // showed.
        if (item == null){
            return;
        }
        helper.setText(R.id.calculation_details_time,item.getBuytime()).
                setText(R.id.calculation_details_user,item.getNickname()).
                setText(R.id.calculation_details_zhsj,item.getNumtime());

    }
}
