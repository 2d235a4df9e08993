package com.syvozo.android.ui.bean;

/**
 * A dice invitation kept in the local table: type "1" received, "2" answered.
 */
public class SifterBean {
    private String msgId;
    private String sender;
    private String type;
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
