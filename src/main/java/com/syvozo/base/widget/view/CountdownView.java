/*
 * Turns a text view into a countdown. start() disables the view and runs the first tick. Each run
 * shows the remaining seconds and reposts itself one second later until the count is spent, then
 * puts back the saved text and enables the view again.
 */
package com.syvozo.base.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *    desc   : 验证码倒计时：start() 后不可点击，每秒显示剩余秒数，结束后恢复原文字
 */
public final class CountdownView extends TextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;

    /** 倒计时前的文字 */
    private CharSequence mRecordText;
    /** 剩余秒数，0 表示没有在倒计时 */
    private int mCurrentSecond;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时（倒计时中再调用就从头开始）
     */
    public void start() {
        if (mCurrentSecond > 0) {
            removeCallbacks(this);
        } else {
            mRecordText = getText();
        }
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        // The ticks show 60 down to 1, one second apart; the run after 1 is shown finds 0 and
        // restores the view.
        run();
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            setText(mRecordText);
            setEnabled(true);
            return;
        }
        setText(mCurrentSecond + " 秒");
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending tick so nothing reposts after the view has left the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
