package com.syvozo.android.ui.activity.chatim;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * An outgoing IM message as MessageInfoUtil builds it: the SDK message to send, with its type
 * code, summary text, time in seconds, sender and, for images and audio, the local file.
 */
public class MessageInfo {
    private V2TIMMessage timMessage;
    private int msgType;
    private String extra;
    private long msgTime;
    private boolean self;
    private String fromUser;
    private Uri dataUri;
    private String dataPath;
    private int imgWidth;
    private int imgHeight;

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
