package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of the room ranking.
 */
public class RoomListBean {
    private List<RoomItemData> data;
    public List<RoomItemData> getData() { return data; }
}
