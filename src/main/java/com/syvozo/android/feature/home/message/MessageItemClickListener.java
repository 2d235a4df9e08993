/*
 * Passes a tap on a conversation row to MessageListFragment.markC2CMessageAsRead, which marks the
 * conversation read and, if that succeeds, opens the chat.
 */
package com.syvozo.android.feature.home.message;

import android.view.View;

import com.syvozo.android.aop.SingleClick;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.v2.V2TIMConversation;

class MessageItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    /**
     * The fragment that owns the list. Each tap calls back into it.
     */
    final MessageListFragment fragment;

    MessageItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    // Repeated fast clicks are filtered out by SingleClickAspect
    @SingleClick
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because MessageListAdapter is built over the fragment's list of
        // V2TIMConversation objects. The user ID, not the conversation ID, is what gets passed on.
        V2TIMConversation conversation = (V2TIMConversation) adapter.getItem(position);
        fragment.markC2CMessageAsRead(conversation.getUserID(), conversation.getShowName());
    }
}
