/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose engine is native: the push text of a message (no push service here; Kotlin sets it through properties).
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {

    private String mTitle;
    private String mDesc;
    private byte[] mExt;
    private String mAndroidOPPOChannelID;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public byte[] getExt() {
        return mExt;
    }

    public void setExt(byte[] ext) {
        mExt = ext;
    }

    public String getAndroidOPPOChannelID() {
        return mAndroidOPPOChannelID;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        mAndroidOPPOChannelID = channelID;
    }
}
