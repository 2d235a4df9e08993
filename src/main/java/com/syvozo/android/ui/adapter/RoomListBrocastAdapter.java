/*
 * Renders broadcast rows that announce a user winning a large gift. The item type picks one of two
 * background drawables and one of two message templates. The user avatar and the gift image are
 * both loaded as circles.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.AllBrodeCastBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomListBrocastAdapter extends BaseQuickAdapter<AllBrodeCastBean.DataBean, BaseViewHolder> {

    public RoomListBrocastAdapter(int layoutResId, List<AllBrodeCastBean.DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, AllBrodeCastBean.DataBean item) {

        if (item == null) {
            return;
        }
        // Only type 1 gets the fd background and the magic-ball message. Every other type,
        // including 0, gets the bx background and the treasure-chest message.
        if (item.getType() == 1) {
            //福袋
            holder.setBackgroundRes(R.id.ll_root, R.drawable.fd_shape_bg);
            // The greeting, nickname and message are separated by tab characters, and "\t-\t"
            // comes before the gift name.
            holder.setText(R.id.brocast_tv_content, "恭喜" + "\t"+item.getNickname() + "\t" + "在 [魔法球] 中抽中巨额礼物" + "\t-\t" + item.getGift_name());

        } else {
            //宝箱
            holder.setBackgroundRes(R.id.ll_root, R.drawable.bx_shape_bg);
            holder.setText(R.id.brocast_tv_content, "恭喜" + "\t"+item.getNickname() + "\t" + "在 [开宝箱] 中获得巨额礼物" + "\t-\t" + item.getGift_name());

        }


        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), holder.getView(R.id.all_cast_user_icon));
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getGift_img(), holder.getView(R.id.all_cast_goods_icon));

    }
}
