/*
 * Wraps the user's won prizes in data; DataBean adds no members, so each entry reads exactly like
 * EggWinData.
 */
package com.syvozo.android.feature.home.room.entity;

import java.util.List;

/**
 * 我的中奖记录；条目也以 EggWinEntity.DataBean 的名字使用，即 EggWinData
 */
public class EggWinEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends EggWinData {
    }
}
