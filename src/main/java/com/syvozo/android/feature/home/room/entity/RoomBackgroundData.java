/*
 * Holds one background: id and image come with the data, while select starts false and is the only
 * field with a setter.
 */
package com.syvozo.android.feature.home.room.entity;

/**
 * 房间背景；select 只在本地标记当前使用的背景
 */
public class RoomBackgroundData {

    private int id;
    private String background_image;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getBackground_image() {
        return background_image;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
