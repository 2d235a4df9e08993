package com.syvozo.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

/**
 * An avatar that flies from the middle of the screen to an end point (screen coordinates) along a
 * curve, then takes itself away. Added to the window's decor view.
 */
public class BezierGiftHeadView extends AppCompatImageView {

    private final int mSize = SizeUtils.dp2px(40);
    private Point mEnd = new Point();

    public BezierGiftHeadView(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        setScaleType(ScaleType.CENTER_CROP);
        setLayoutParams(new ViewGroup.LayoutParams(mSize, mSize));
    }

    public void setEndPosition(Point end) {
        mEnd = end;
    }

    public void startBeizerAnimation() {
        float startX = (ScreenUtils.getScreenWidth() - mSize) / 2f;
        float startY = (ScreenUtils.getScreenHeight() - mSize) / 2f;
        // the control point lifts the path above both ends
        float controlX = (startX + mEnd.x) / 2f;
        float controlY = Math.min(startY, mEnd.y) - SizeUtils.dp2px(120);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            float u = 1 - t;
            setX(u * u * startX + 2 * u * t * controlX + t * t * mEnd.x);
            setY(u * u * startY + 2 * u * t * controlY + t * t * mEnd.y);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) getParent()).removeView(BezierGiftHeadView.this);
            }
        });
        animator.start();
    }
}
