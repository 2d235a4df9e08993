/*
 * Makes a RecyclerView advance on its own by posting itself as a Runnable. Each run smooth-scrolls
 * one item past the first visible item and then reposts itself. This repeats every INTERVAL
 * milliseconds until stop() removes the pending callback or the view leaves its window.
 */
package com.syvozo.android.feature.home.room;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 房间列表顶部的礼物广播轮播：start() 后每隔 3 秒滚到下一条，stop() 停止
 */
public final class AutoPollRecyclerView extends RecyclerView implements Runnable {

    private static final long INTERVAL = 3000;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Removing any pending run first means a second call to start() still leaves only one
        // loop, not two.
        stop();
        postDelayed(this, INTERVAL);
    }

    public void stop() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            // If no item is visible, findFirstVisibleItemPosition returns -1, so the target
            // becomes 0.
            smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
        }
        postDelayed(this, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
