/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: a user's profile, kept by ImHub.
 */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {

    String mUserID;
    private String mNickName;
    private String mFaceUrl;
    private String mSelfSignature;
    private int mAllowType;

    public String getUserID() {
        return mUserID;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        mFaceUrl = faceUrl;
    }

    public String getSelfSignature() {
        return mSelfSignature;
    }

    public void setSelfSignature(String selfSignature) {
        mSelfSignature = selfSignature;
    }

    public int getAllowType() {
        return mAllowType;
    }

    public void setAllowType(int allowType) {
        mAllowType = allowType;
    }
}
