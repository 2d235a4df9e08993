/*
 * Stand-in for XToast (com.hjq.xtoast.XToast), which the registry doesn't serve: a floating view
 * over an Activity. show() adds the view to the activity's decor view at the gravity and offsets
 * given, cancel() removes it, and a duration cancels it after that many milliseconds.
 */
package com.hjq.xtoast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class XToast<X extends XToast> {

    private final Activity mActivity;
    private final FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    private final Runnable mCancelRunnable = this::cancel;
    private View mContentView;
    private boolean mDraggable;
    private int mDuration;

    public XToast(Activity activity) {
        mActivity = activity;
    }

    public X setView(int layoutId) {
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mContentView = LayoutInflater.from(mActivity).inflate(layoutId, decorView, false);
        mParams.width = mContentView.getLayoutParams().width;
        mParams.height = mContentView.getLayoutParams().height;
        return (X) this;
    }

    public X setGravity(int gravity) {
        mParams.gravity = gravity;
        return (X) this;
    }

    /** Distance from the horizontal edge that the gravity names. */
    public X setXOffset(int x) {
        mParams.leftMargin = x;
        mParams.rightMargin = x;
        return (X) this;
    }

    /** Distance from the vertical edge that the gravity names. */
    public X setYOffset(int y) {
        mParams.topMargin = y;
        mParams.bottomMargin = y;
        return (X) this;
    }

    /** The view follows a finger that drags it. */
    public X setDraggable() {
        mDraggable = true;
        return (X) this;
    }

    /** Milliseconds after show() until the view cancels itself; 0 keeps it. */
    public X setDuration(int duration) {
        mDuration = duration;
        return (X) this;
    }

    /** A window animation style; a view on the decor has no window animation, so it is not used. */
    public X setAnimStyle(int animStyle) {
        return (X) this;
    }

    public X setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return (X) this;
    }

    public X setBackground(int id, int drawableId) {
        findViewById(id).setBackgroundResource(drawableId);
        return (X) this;
    }

    public X setOnClickListener(int id, OnClickListener<? extends View> listener) {
        findViewById(id).setOnClickListener(v -> ((OnClickListener<View>) listener).onClick(this, v));
        return (X) this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        if (mContentView.getParent() != null) {
            return;
        }
        if (mDraggable) {
            float[] last = new float[2];
            mContentView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - last[0]);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - last[1]);
                }
                last[0] = event.getRawX();
                last[1] = event.getRawY();
                return true;
            });
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mContentView, mParams);
        if (mDuration > 0) {
            mContentView.postDelayed(mCancelRunnable, mDuration);
        }
    }

    public void cancel() {
        if (mContentView != null && mContentView.getParent() != null) {
            mContentView.removeCallbacks(mCancelRunnable);
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    public <V extends View> V findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }
}
