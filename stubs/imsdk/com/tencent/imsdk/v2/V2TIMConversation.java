/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: a conversation of one user, kept live by ImHub (the same object is handed out each time).
 */
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String mConversationID;
    private final int mType;
    private final String mUserID;
    V2TIMMessage mLastMessage;
    int mUnreadCount;

    V2TIMConversation(String conversationID, int type, String userID) {
        mConversationID = conversationID;
        mType = type;
        mUserID = userID;
    }

    public String getConversationID() {
        return mConversationID;
    }

    public int getType() {
        return mType;
    }

    /** The other user of a one-to-one conversation. */
    public String getUserID() {
        return mUserID;
    }

    /** The other user's nickname (else the ID), or the group ID. */
    public String getShowName() {
        if (mType == V2TIM_GROUP) {
            return mConversationID.substring(ImHub.GROUP.length());
        }
        String name = ImHub.profile(mUserID).getNickName();
        return name == null || name.isEmpty() ? mUserID : name;
    }

    public String getFaceUrl() {
        return mType == V2TIM_C2C ? ImHub.profile(mUserID).getFaceUrl() : null;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return mLastMessage;
    }
}
