/*
 * Binds user search results: the nickname, the bio or a placeholder text when it has none, and a
 * round avatar. Taps on the add button and on the avatar go to the screen's child-click listener.
 */
package com.syvozo.android.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.SearchAddUserBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchAddFriendAdapter extends BaseQuickAdapter<SearchAddUserBean.DataBean, BaseViewHolder> {
    public SearchAddFriendAdapter(int layoutResId, List<SearchAddUserBean.DataBean> data) {
        super(layoutResId, data);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, SearchAddUserBean.DataBean item) {

        if (item == null) {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // signature.
        helper.setText(R.id.friend_user_name, item.getNickname())
                .setText(R.id.friend_user_sign, !TextUtils.isEmpty(item.getBio()) ? item.getBio() : "暂未填写个性签名");
        // A TextView set to marquee ellipsizing scrolls only while it is selected, so this lets a
        // long bio scroll.
        helper.getView(R.id.friend_user_sign).setSelected(true);

        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), helper.getView(R.id.friend_user_icon));

        helper.addOnClickListener(R.id.add_friend)
                .addOnClickListener(R.id.friend_user_icon);
    }
}
