/*
 * Swipe-back is on unless an implementer overrides this to return false.
 */
package com.syvozo.android.action;

/**
 *    desc   : 侧滑意图
 */
public interface SwipeAction {

    /**
     * 是否使用侧滑返回
     */
    default boolean isSwipeEnable() {
        return true;
    }
}
