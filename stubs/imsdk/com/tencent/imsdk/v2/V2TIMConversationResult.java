/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: one page of the conversation list.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {

    private final long mNextSeq;
    private final boolean mFinished;
    private final List<V2TIMConversation> mConversationList;

    V2TIMConversationResult(long nextSeq, boolean finished, List<V2TIMConversation> conversationList) {
        mNextSeq = nextSeq;
        mFinished = finished;
        mConversationList = conversationList;
    }

    public long getNextSeq() {
        return mNextSeq;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public List<V2TIMConversation> getConversationList() {
        return mConversationList;
    }
}
