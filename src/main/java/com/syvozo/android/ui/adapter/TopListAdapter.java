/*
 * Binds a ranking list in which each row shows a nickname, a total shortened by ConstantUtils.toW
 * and a circular avatar. The badge for a row is chosen by its position in the adapter, not by
 * anything in the item. The first two positions get a badge image, and the others get a number
 * text.
 */
package com.syvozo.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.TopListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopListAdapter extends BaseQuickAdapter<TopListBean.DataBean, BaseViewHolder> {

    public TopListAdapter(int layoutResId, List<TopListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopListBean.DataBean item) {
        // A null item leaves the recycled row unchanged.
        if (item == null) return;
        helper.setText(R.id.tv_popular_item_user_name, item.getNickname())
                .setText(R.id.tv_popular_item_user_grade, ConstantUtils.toW(item.getTotal()));
        // Positions 0 and 1 hide the number text and show the popular_top2 and popular_top3
        // images, and each branch sets both views because rows are recycled.
        if (helper.getAdapterPosition() == 0) {
            helper.getView(R.id.tv_popular_item_user_number).setVisibility(View.GONE);
            helper.getView(R.id.item_room_iv).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.item_room_iv,R.mipmap.popular_top2);
        } else if (helper.getAdapterPosition() == 1) {
            helper.getView(R.id.tv_popular_item_user_number).setVisibility(View.GONE);
            helper.getView(R.id.item_room_iv).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.item_room_iv,R.mipmap.popular_top3);
        } else {
            // The shown number is position plus 2, so the row at position 2 shows 4 and position 5
            // shows 7.
            helper.getView(R.id.tv_popular_item_user_number).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_room_iv).setVisibility(View.GONE);
            helper.setText(R.id.tv_popular_item_user_number, (helper.getAdapterPosition() + 2)+"");
        }
        // The avatar is loaded by ImageLoadHelper as a circle, using the adapter's context, into
        // the row's avatar view.
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_popular_item_user_avatar));
    }


}
