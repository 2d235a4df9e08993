/*
 * Opens a one-to-one chat for the tapped friend row, unless youth mode is on, in which case it
 * only shows a toast. The row's bean is read from the adapter's data by position. Its friend id,
 * turned into a string, and its nickname go to ChatImActivity as intent extras, started through
 * the owning fragment.
 */
package com.syvozo.android.feature.home.message;

import android.content.Intent;
import android.view.View;

import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.ChatImActivity;
import com.syvozo.android.ui.bean.FriendUserListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

class FriendItemClickListener implements BaseQuickAdapter.OnItemClickListener{
    /**
     * Supplies the Activity context, toast and startActivity calls, so it must be attached when a
     * row is tapped.
     */
    final FriendListUserFragment fragment;

    FriendItemClickListener(FriendListUserFragment fragment) {
        this.fragment = fragment;
    }

    @SingleClick
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (SpConfigUtils.getYouthModel()) {
            fragment.toast("青少年模式下无法私聊");
            return;
        }
        FriendUserListBean.DataBean dataBean = (FriendUserListBean.DataBean) adapter.getData().get(position);
        Intent intent = new Intent(fragment.getActivity(), ChatImActivity.class);
        intent.putExtra("chat_user_id", "" + dataBean.getFriend_id());
        intent.putExtra("chat_user_name", dataBean.getNickname());
        fragment.startActivity(intent);
    }
}
