package com.syvozo.android.ui.bean;

/**
 * One dice rule: the point totals it covers (key) and what it asks.
 */
public class DiceRuleBean {
    private String key;
    private String desciption;
    public String getKey() { return key; }
    public String getDesciption() { return desciption; }
}
