/*
 * Maps four JSON keys onto camel-case fields through Gson's SerializedName. Renaming a field
 * leaves parsing intact, but changing an annotation value breaks it.
 */
package com.syvozo.android.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One room of the room ranking; totalflow is its takings as text ("12000.00").
 */
public class RoomItemData {
    @SerializedName("room_name")
    private String roomName;
    @SerializedName("room_image")
    private String roomImage;
    @SerializedName("room_unique_id")
    private String roomUniqueId;
    /**
     * totalflow is kept as text, so ranking rooms by takings needs parsing first.
     */
    @SerializedName("totalflow")
    private String totalflow;

    public String getRoomName() { return roomName; }
    public String getRoomImage() { return roomImage; }
    public String getRoomUniqueId() { return roomUniqueId; }
    public String getTotalflow() { return totalflow; }
}
