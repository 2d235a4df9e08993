package com.syvozo.android.helper;

/**
 * The extra data of an offline push (sent as JSON): who sent the message and the app it is for.
 */
public class OfflineMsgBean {

    private String sender;
    private String to;

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
