package com.syvozo.android.feature.home.me.entity;

/**
 * One recharge amount: money in yuan buys diamonds (shells). select marks the chosen row locally.
 */
public class RechargeNumEntity {
    private String money;
    private String diamonds;
    private boolean select;

    public String getMoney() {
        return money;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
