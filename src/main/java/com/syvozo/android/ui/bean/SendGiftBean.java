package com.syvozo.android.ui.bean;

/**
 * The server's answer to a chat gift: is_cp "0" for a normal gift.
 */
public class SendGiftBean {
    private String is_cp;
    public String getIs_cp() { return is_cp; }
}
