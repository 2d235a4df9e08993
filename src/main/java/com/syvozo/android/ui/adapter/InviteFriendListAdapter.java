/*
 * Binds each invite-ranking entry to a list row, showing its nickname, its invite count, its shell
 * total, a displayed rank and a circular avatar.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.InviteRankBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * description 好友 adapter
 */
public class InviteFriendListAdapter extends BaseQuickAdapter<InviteRankBean.DataBean, BaseViewHolder> {

    public InviteFriendListAdapter(int layoutResId, List<InviteRankBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder mHelper, InviteRankBean.DataBean item) {
        // A null item returns early, so a reused row keeps whatever it showed last.
        if (item == null) return;


        // The rank text is the adapter position plus 4, so position 0 shows "4" and position 2
        // shows "6". Appending "" turns the int into a String; an int would select the setText
        // overload that reads a string resource id. A count of 12 reads "共邀请12人".
        mHelper.setText(R.id.invite_rank_nickname, item.getNickname())
                .setText(R.id.invite_rank_number, "共邀请" + item.getInvite_num() + "人")
                .setText(R.id.invite_rank_diamonds, item.getTotal_price() + "贝壳")
                .setText(R.id.invite_rank_user_position, mHelper.getAdapterPosition() + 4 + "");

        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) mHelper.getView(R.id.invite_rank_user_icon));
    }
}
