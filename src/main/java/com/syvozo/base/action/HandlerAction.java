/*
 * Lets any implementing object post tasks to one main-thread Handler shared by all implementers,
 * tagging each task with the object itself so that removeCallbacks() drops only that object's own
 * tasks.
 */
package com.syvozo.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 *    desc   : Handler 意图处理
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 获取 Handler
     */
    default Handler getHandler() {
        return HANDLER;
    }

    /**
     * 延迟执行
     */
    default boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    /**
     * 延迟一段时间执行，任务以当前对象为标记，可用 {@link #removeCallbacks()} 一并移除
     */
    default boolean postDelayed(Runnable r, long delayMillis) {
        // A negative delay counts as 0, so -50 runs as soon as the main thread is free.
        return HANDLER.postAtTime(r, this, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    /**
     * 移除当前对象发出的全部任务
     */
    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
