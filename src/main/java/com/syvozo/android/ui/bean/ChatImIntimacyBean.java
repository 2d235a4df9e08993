package com.syvozo.android.ui.bean;

/**
 * The intimacy energy between the user and a chat partner.
 */
public class ChatImIntimacyBean {
    private String user_energy;
    public String getUser_energy() { return user_energy; }
}
