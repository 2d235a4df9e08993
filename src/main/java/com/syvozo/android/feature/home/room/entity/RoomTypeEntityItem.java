/*
 * Holds one room type; selected starts false and is the only field with a setter.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 房间类型；selected 只在本地记录选中状态
 */
public class RoomTypeEntityItem {

    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
