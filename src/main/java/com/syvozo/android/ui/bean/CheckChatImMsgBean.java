package com.syvozo.android.ui.bean;

/**
 * The server's check of a chat message: the content that may be sent.
 */
public class CheckChatImMsgBean {
    private String content;
    public String getContent() { return content; }
}
