package com.syvozo.android.feature.home.me.entity;

import java.util.List;

/**
 * One page of followed users or fans.
 */
public class AttentionEntity {
    private List<AttentionData> data;

    public List<AttentionData> getData() {
        return data;
    }
}
