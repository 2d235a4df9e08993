/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: a message. One object is kept by ImHub for both sides, so isSelf and getUserID (the other side of a one-to-one chat) are read against the logged-in user. Timestamps are in seconds.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;

    private final int mElemType;
    private final V2TIMElem mElem;
    String mMsgID;
    long mSeq;
    long mTimestamp;
    String mSender;
    String mNickName;
    String mFaceUrl;
    String mReceiver;
    String mGroupID;

    V2TIMMessage(int elemType, V2TIMElem elem) {
        mElemType = elemType;
        mElem = elem;
    }

    public String getMsgID() {
        return mMsgID;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getSender() {
        return mSender;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }

    /** The other user of a one-to-one message; null in a group. */
    public String getUserID() {
        return mGroupID != null ? null : isSelf() ? mReceiver : mSender;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public int getElemType() {
        return mElemType;
    }

    public boolean isSelf() {
        return mSender != null && mSender.equals(ImHub.loginUser());
    }

    public V2TIMTextElem getTextElem() {
        return mElemType == V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) mElem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return mElemType == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) mElem : null;
    }

    public V2TIMImageElem getImageElem() {
        return mElemType == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) mElem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return mElemType == V2TIM_ELEM_TYPE_SOUND ? (V2TIMSoundElem) mElem : null;
    }
}
