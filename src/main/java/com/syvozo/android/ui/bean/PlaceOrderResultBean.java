package com.syvozo.android.ui.bean;

/**
 * The order a skill booking created.
 */
public class PlaceOrderResultBean {
    private String order_id;
    private String order_num;
    public String getOrder_id() { return order_id; }
    public String getOrder_num() { return order_num; }
}
