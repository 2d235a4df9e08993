/*
 * Built only through its four-argument constructor and read through getters, so a RoomInfo never
 * changes after creation. Every value, id included, is a string.
 */
package com.syvozo.android.ui.bean;

/**
 * The room that a share invitation names.
 */
public class RoomInfo {
    private String id;
    private String room_name;
    private String room_notice;
    private String room_image;

    /**
     * The arguments are stored as given, nulls included.
     */
    public RoomInfo(String id, String room_name, String room_notice, String room_image) {
        this.id = id;
        this.room_name = room_name;
        this.room_notice = room_notice;
        this.room_image = room_image;
    }

    public String getId() { return id; }
    public String getRoom_name() { return room_name; }
    public String getRoom_notice() { return room_notice; }
    public String getRoom_image() { return room_image; }
}
