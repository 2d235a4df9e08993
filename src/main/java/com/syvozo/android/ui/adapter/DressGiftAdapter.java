/*
 * Lists friends as gift recipients. Each row shows an avatar, a nickname and a give button. The
 * button's text and background show whether isShare is set for that friend.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.FriendUserListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DressGiftAdapter extends BaseQuickAdapter<FriendUserListBean.DataBean, BaseViewHolder> {

    public DressGiftAdapter(int layoutResId, List<FriendUserListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendUserListBean.DataBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.dress_gift_user_name, item.getNickname());
        // Both branches set the text and the background, because rows are reused. A friend who has
        // not received a gift must not keep the "given" look of a previous row.
        if (item.isShare()) {
            helper.setText(R.id.dress_gift_invite, "已赠送");
            helper.setBackgroundRes(R.id.dress_gift_invite, R.drawable.room_invited);
        } else {
            helper.setText(R.id.dress_gift_invite, "赠送");
            helper.setBackgroundRes(R.id.dress_gift_invite, R.drawable.room_invite);
        }
        ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.dress_gift_user_icon));
        // The button is registered for child clicks whether or not isShare is set. The shared
        // state alone does not stop the click from reaching the listener.
        helper.addOnClickListener(R.id.dress_gift_invite);
    }
}
