/*
 * Binds each live-message entry to a row with its nickname, a circular avatar and an animated
 * indicator loaded from the bundled index_room_online_gif resource.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.MsgLiveBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MsgLiveAdapter extends BaseQuickAdapter<MsgLiveBean.DataBean, BaseViewHolder> {


    public MsgLiveAdapter(int layoutResId, List<MsgLiveBean.DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, MsgLiveBean.DataBean item) {

        if (item == null) return;

        helper.setText(R.id.msg_live_name, item.getNickname());

        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.msg_live_icon));

        // The animation is requested again on every bind, with the same resource for every row,
        // whatever the item holds.
        ImageLoadHelper.glideShowGifNotDiskWithRe(mContext, R.mipmap.index_room_online_gif, (ImageView) helper.getView(R.id.item_live_gif));


    }
}
