/*
 * Shows a clear icon in the field's end slot only while the field has focus and holds text, and
 * empties the field when that icon is tapped. The focus and text callbacks both rerun the same
 * visibility check. The touch handler tests whether the icon is currently set before it looks at
 * the tap position.
 */
package com.syvozo.base.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

/**
 *    desc   : 带清除按钮的输入框：获得焦点且有文字时右边显示清除按钮，点击清空
 */
public final class ClearEditText extends RegexEditText {

    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized from the text size in pixels, so a 42 px font gives a 42 by 42 icon.
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            // 父类构造时设置文字会先回调到这里
            return;
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean visible = isFocused() && length() > 0;
        // Keeps the start, top and bottom drawables as they are and changes only the end slot.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap zone is one icon width inside the end padding. With width 1000, end padding 30
        // and an icon 42 wide, any x from 928 counts. Every event in that zone is consumed so it
        // never reaches the normal text handling, and only ACTION_UP clears the text.
        if (getCompoundDrawablesRelative()[2] == mClearDrawable
                && event.getX() >= getWidth() - getPaddingEnd() - mClearDrawable.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
