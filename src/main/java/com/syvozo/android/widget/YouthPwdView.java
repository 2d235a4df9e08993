/*
 * An edit text for a 4-digit numeric password that hides its own text and cursor and draws four
 * square boxes instead, with a dot in each box up to the number of digits typed. onTextChanged
 * calls the listener each time the text becomes four characters long.
 */
package com.syvozo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.SizeUtils;

/**
 * The 4-digit password of the youth mode: four boxes, a dot in each filled one. Tells when all four
 * digits are in.
 */
public class YouthPwdView extends AppCompatEditText {

    private static final int LENGTH = 4;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextFinishListener mListener;

    public YouthPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackground(null);
        // Transparent text keeps the digits invisible, so the drawn dots are the only sign of
        // input.
        setTextColor(Color.TRANSPARENT);
        setMinHeight(SizeUtils.dp2px(50));
        mPaint.setStrokeWidth(SizeUtils.dp2px(1));
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The length filter caps the text at four, so this fires each time the field reaches full
        // length, including after a delete and re-entry.
        if (text.length() == LENGTH && mListener != null) {
            mListener.onTextFinish(text, text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = SizeUtils.dp2px(10);
        // The box side is the smaller of a width share and the height minus 2 px: width 400 with a
        // 30 px gap gives (400 - 90) / 4 = 77.5, but a 50 px tall view limits it to 48.
        float box = Math.min((getWidth() - gap * (LENGTH - 1)) / LENGTH, getHeight() - 2);
        // Centres the row of boxes horizontally when the height is what limits the box size.
        float left = (getWidth() - box * LENGTH - gap * (LENGTH - 1)) / 2;
        float top = (getHeight() - box) / 2;
        int filled = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float x = left + i * (box + gap);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawRect(x, top, x + box, top + box, mPaint);
            if (i < filled) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.BLACK);
                canvas.drawCircle(x + box / 2, top + box / 2, box / 8, mPaint);
            }
        }
    }

    public interface OnTextFinishListener {

        void onTextFinish(CharSequence text, int length);
    }
}
