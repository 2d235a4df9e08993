package com.syvozo.android.ui.bean;

/**
 * One value offered by a screening filter.
 */
public class ScreenValueBean {
    private String value;
    public ScreenValueBean(String value) { this.value = value; }
    public String getValue() { return value; }
}
