/*
 * Binds guild member entries to rows with nickname, ID and circular avatar. A delete button
 * appears only when the adapter was built with type "guild".
 */
package com.syvozo.android.ui.adapter;

import android.widget.ImageView;

import com.syvozo.android.R;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.ui.bean.TeamInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * description 公会成员列表 adapter
 */
public class MyGuileUserListAdapter extends BaseQuickAdapter<TeamInfoBean.DataBean, BaseViewHolder> {

    private String mType;

    public MyGuileUserListAdapter(int layoutResId, List<TeamInfoBean.DataBean> data, String type) {
        super(layoutResId, data);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder mHelper, TeamInfoBean.DataBean item) {
        if (item == null) return;

        // The ID line is "ID", then a tab, then unique_id, so an id of 1024 shows as ID, tab,
        // 1024.
        mHelper.setText(R.id.team_user_name, item.getNickname())
                .setText(R.id.team_user_id, "ID\t" + item.getUnique_id());

        // Registered for every row, but a GONE button cannot be tapped, so delete events come only
        // in the "guild" case.
        mHelper.addOnClickListener(R.id.tv_team_user_name_delete);

        // mType must be non-null. setGone with false makes the view GONE and frees its space,
        // while setVisible(true) makes it VISIBLE again on reused holders.
        if (mType.equals("guild")) {
            mHelper.setVisible(R.id.tv_team_user_name_delete, true);
        } else {
            mHelper.setGone(R.id.tv_team_user_name_delete, false);
        }

        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) mHelper.getView(R.id.team_user_icon));
    }
}
