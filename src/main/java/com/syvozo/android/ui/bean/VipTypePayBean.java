/*
 * Holds one VIP plan as parsed data: name, description, price and level all arrive as text, and
 * select is the only field the client changes after loading.
 */
package com.syvozo.android.ui.bean;

/**
 * A VIP plan; select marks the chosen one.
 */
public class VipTypePayBean {
    private String name;
    private String description;
    private String price;
    private String level;
    private boolean select;
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
    public String getLevel() { return level; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
