/*
 * Binds friend-request rows. Each row shows the nickname (via ConstantUtils.getNickName), a fixed
 * greeting and a circular avatar. Its agree and cancel buttons are registered as child clicks, so
 * the screen holding the adapter handles the accept or reject action.
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.other.ConstantUtils;
import com.syvozo.android.ui.bean.FriendAndNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddFriendNoticeAdapter extends BaseQuickAdapter<FriendAndNoticeBean.DataBean, BaseViewHolder> {


    public AddFriendNoticeAdapter(int layoutResId, List<FriendAndNoticeBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendAndNoticeBean.DataBean item) {
        // Null entries in the data list are skipped and the row keeps its previous content.
        if(item == null){
            return;
        }
        helper.setText(R.id.friend_user_name, ConstantUtils.getNickName(item.getNickname()))
                .setText(R.id.friend_user_sign,"认识一下吧~");
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext,item.getAvatar(),(ImageView)helper.getView(R.id.friend_user_icon));
        // These ids go to the adapter's child-click listener, which receives the position; this
        // row does no other handling.
        helper.addOnClickListener(R.id.agree).addOnClickListener(R.id.cancel);
    }


}
