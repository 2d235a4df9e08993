/*
 * Draws a stroked ring in two passes: a faint full circle as the track, then an arc that starts at
 * the top and runs clockwise, sized by the progress that setProgress clamps to 0 to 100 before
 * redrawing.
 */
package com.syvozo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A ring that fills clockwise with the progress of a recording (0 to 100).
 */
public class RecordProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SizeUtils.dp2px(4));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 130 draws a full ring and -5 an empty one.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole 4 dp stroke inside the view bounds.
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(Color.parseColor("#33000000"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#FF6A8C"));
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
    }
}
