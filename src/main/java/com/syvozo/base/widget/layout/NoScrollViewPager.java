/*
 * Makes a ViewPager that never takes touch input: both hooks return false, so swipes are neither
 * intercepted nor handled and touches stay unconsumed. Pages change only from code, such as
 * setCurrentItem.
 */
package com.syvozo.base.widget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 *    desc   : 禁用手势滑动的 ViewPager，只能用代码切换页面
 */
public final class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
