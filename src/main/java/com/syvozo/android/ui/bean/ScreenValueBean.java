package com.syvozo.android.ui.bean;

/**
 * One value offered by a screening filter.
 */
public class ScreenValueBean {
    private String value;
    public String getValue() { return value; }
}
