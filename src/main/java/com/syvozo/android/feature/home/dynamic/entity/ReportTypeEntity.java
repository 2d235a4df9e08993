package com.syvozo.android.feature.home.dynamic.entity;

/**
 * A report reason and whether it is the chosen one.
 */
public class ReportTypeEntity {

    private final String name;
    private boolean selected;

    public ReportTypeEntity(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
