/*
 * Four int flags, one per notice row, read only through getters. A flag absent from the answer
 * reads 0, the same as nothing unread.
 */
package com.syvozo.android.ui.bean;

/**
 * Which notice rows have something unread (1) or not (0).
 */
public class UnReadBean {
    private int notice_status;
    private int msg_status;
    private int bbs_aboutme_status;
    private int order_status;
    public int getNotice_status() { return notice_status; }
    public int getMsg_status() { return msg_status; }
    public int getBbs_aboutme_status() { return bbs_aboutme_status; }
    public int getOrder_status() { return order_status; }
}
