package com.syvozo.android.ui.bean;

/**
 * How many planet matches the user has left today.
 */
public class PlaneNumerBean {
    private int num;
    public int getNum() { return num; }
}
