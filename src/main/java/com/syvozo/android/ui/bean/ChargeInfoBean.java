package com.syvozo.android.ui.bean;

/**
 * The server's answer to a call charge request; nothing of it is read.
 */
public class ChargeInfoBean {
}
