/*
 * Lists platform-blocked users, showing a nickname, a unique ID and a forbid time in each row.
 */
package com.syvozo.android.ui.adapter;

import com.syvozo.android.R;
import com.syvozo.android.ui.bean.PlatformBlackBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PlatformBlackAdapter extends BaseQuickAdapter<PlatformBlackBean, BaseViewHolder> {


    public PlatformBlackAdapter(int layoutResId, List<PlatformBlackBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PlatformBlackBean item) {
        if (item == null) return;

        // Nickname goes into platform_black_userid and unique_id into platform_black_username.
        // Appending "" turns unique_id into text before setText.
        helper.setText(R.id.platform_black_userid, item.getNickname())
                .setText(R.id.platform_black_username, item.getUnique_id() + "")
                .setText(R.id.platform_black_time, item.getForbidtime());
    }
}
