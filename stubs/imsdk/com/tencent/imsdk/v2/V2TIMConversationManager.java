/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the logged-in user's conversation list.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {

    V2TIMConversationManager() {}

    public void setConversationListener(V2TIMConversationListener listener) {
        ImHub.sConversationListener = listener;
    }

    /** Newest conversation first; nextSeq is the position of the next page. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String user = ImHub.sLoginUser;
        if (user == null) {
            ImHub.done(callback, ImHub.ERR_NOT_LOGGED_IN, null);
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(ImHub.conversations(user).values());
        all.sort((a, b) -> Long.compare(seq(b), seq(a)));
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        ImHub.done(callback, 0, new V2TIMConversationResult(to, to == all.size(), new ArrayList<>(all.subList(from, to))));
    }

    private static long seq(V2TIMConversation conversation) {
        return conversation.mLastMessage == null ? 0 : conversation.mLastMessage.mSeq;
    }

    /** Removes the conversation, and a one-to-one conversation's messages, from the logged-in user's side. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String user = ImHub.sLoginUser;
        if (user == null) {
            ImHub.done(callback, ImHub.ERR_NOT_LOGGED_IN);
            return;
        }
        ImHub.conversations(user).remove(conversationID);
        if (conversationID.startsWith(ImHub.C2C)) {
            ImHub.store(user, conversationID).clear();
        }
        ImHub.done(callback, 0);
    }
}
