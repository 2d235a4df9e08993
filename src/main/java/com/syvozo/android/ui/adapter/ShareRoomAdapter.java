/*
 * Lists friends that can be invited to a room. The isShare flag chooses between the invited text
 * and background and the invite text and background. The avatar has rounded corners, and taps on
 * the invite button go to the screen's child-click listener.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.FriendUserListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShareRoomAdapter extends BaseQuickAdapter<FriendUserListBean.DataBean, BaseViewHolder> {

    public ShareRoomAdapter(int layoutResId, List<FriendUserListBean.DataBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, FriendUserListBean.DataBean item) {

        if (item == null) {
            return;
        }

        helper.setText(R.id.share_room_user_name, item.getNickname());

        // Both branches set text and background, so a recycled row never keeps the other state's
        // look.
        if (item.isShare()) {
            helper.setText(R.id.share_room_invite, "已邀请");
            helper.setBackgroundRes(R.id.share_room_invite, R.drawable.room_invited);
        } else {
            helper.setText(R.id.share_room_invite, "邀请");
            helper.setBackgroundRes(R.id.share_room_invite, R.drawable.room_invite);
        }

        ImageLoadHelper.glideShowCornerImageWithUrl(mContext, item.getAvatar(), helper.getView(R.id.share_room_user_icon));

        helper.addOnClickListener(R.id.share_room_invite);
    }
}
