/*
 * Sorts IM messages newest first: a message with a larger timestamp compares as smaller, and equal
 * timestamps compare as 0.
 */
package com.syvozo.android.ui.activity.chatim;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Comparator;

public class TimeComparetor implements Comparator<V2TIMMessage> {
    @Override
    public int compare(V2TIMMessage o1, V2TIMMessage o2) {
        if (o1.getTimestamp() < o2.getTimestamp()) {
            return 1;
        } else if (o1.getTimestamp() == o2.getTimestamp()) {
            return 0;
        } else {
            return -1;
        }
    }
}
