package com.syvozo.android.ui.bean;

/**
 * The server's answer to buying treasure-box entries; nothing of it is read.
 */
public class MakeOrderBean {
}
