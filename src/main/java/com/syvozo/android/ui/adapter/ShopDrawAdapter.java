/*
 * Shows treasure-chest draw items. Each row has an image, the name, the chest value and price in
 * shells, the total number of people needed, the number already joined, and a progress bar. Taps
 * on the join button go to the screen's child-click listener.
 */
package com.syvozo.android.ui.adapter;

import android.util.Log;
import android.widget.ProgressBar;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.TenGoodsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopDrawAdapter extends BaseQuickAdapter<TenGoodsBean.DataBean, BaseViewHolder> {

    public ShopDrawAdapter(int layoutResId, List<TenGoodsBean.DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, TenGoodsBean.DataBean item) {

        if (item == null) {
            return;
        }

        ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getShow_img(), helper.getView(R.id.img_more_icon));

        // replace removes every ".00" in the value, so "500.00" shows as 500 but "500.50" is
        // unchanged. The joined count is total minus surplus, e.g. 10 needed with 3 left shows 7.
        helper.setText(R.id.shop_draw_qs, "宝箱价值" + item.getGift_price().replace(".00", "") + "贝壳")
                .setText(R.id.tv_more_title, item.getName())
                .setText(R.id.shop_draw_price, item.getPrice() + "贝壳")
                .setText(R.id.tv_more_ycy, item.getTotal_need_people() + "")
                .setText(R.id.tv_more_sy, (item.getTotal_need_people() - item.getSurplus_people()) + "");

        //进度信息
        if (item.getSurplus_people() <= 0) {
            ((ProgressBar) helper.getView(R.id.more_progress)).setProgress(0);
        } else {
            // The division is done in doubles so that 3 of 10 gives 30.0, not 0. The cast then
            // truncates, e.g. 33.3 becomes 33. A surplus of zero or less takes the branch above
            // and sets progress to 0.
            double pr = Double.parseDouble(item.getSurplus_people() + "") / Double.parseDouble(item.getTotal_need_people() + "") * 100;
            ((ProgressBar) helper.getView(R.id.more_progress)).setProgress((int) pr);
            Log.e("进度==", Double.parseDouble(item.getSurplus_people() + "") / Double.parseDouble(item.getTotal_need_people() + "") * 100 + "");
        }

        // Only the join button is registered for child clicks.
        helper.addOnClickListener(R.id.shop_draw_join);

    }
}
