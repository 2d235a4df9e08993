package com.syvozo.android.ui.bean;

/**
 * A way to pay (its name is what the pay request sends); select marks the chosen one.
 */
public class VipPayTypeInfoBean {
    private String name;
    private String img;
    private boolean select;
    public String getName() { return name; }
    public String getImg() { return img; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
