/*
 * Binds friend rows in a BaseQuickAdapter list: each FriendUserListBean.DataBean row shows its
 * nickname, a fixed signature line, a circular avatar and an in-room badge. The badge is
 * registered as a child click target, so the adapter's child-click listener handles taps on it.
 */
package com.syvozo.android.feature.home.message.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.FriendUserListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FriendListAdapter extends BaseQuickAdapter<FriendUserListBean.DataBean, BaseViewHolder> {
    public FriendListAdapter(int layoutResId, @Nullable List<FriendUserListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FriendUserListBean.DataBean item) {
        if (item == null) {
            return;
        }
        // Any exception while binding is only printed, so a failing row can stay partly bound.
        try {
            helper.setText(R.id.friend_user_name, item.getNickname())
                    .setText(R.id.friend_user_sign, "该用户暂时没有签名~");
             // Only is_onroom equal to 1 shows the animated badge. Both branches set visibility
             // because a recycled holder otherwise keeps the previous row's badge state.
             if (item.getIs_onroom() == 1) {
                ImageLoadHelper.glideShowGifNotDiskWithRe(mContext, R.drawable.m_room, (ImageView) helper.getView(R.id.friend_user_room));
                helper.getView(R.id.friend_user_room).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.friend_user_room).setVisibility(View.GONE);
            }

            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.friend_user_icon));
            // This routes taps on the badge to the adapter's item-child click listener instead of
            // the whole-row click.
            helper.addOnClickListener(R.id.friend_user_room);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
