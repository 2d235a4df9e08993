/*
 * Lays out one horizontal row with a left label and a right value. Both are filled from plain
 * attributes without a namespace in the layout, and code can change them afterwards through
 * setters that return the bar for chaining.
 */
package com.syvozo.base.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *    desc   : 设置条：左边一段文字，右边一段文字。
 *    布局里用不带命名空间的属性给初始文字（不需要自定义 attr），例如
 *    {@code <com.syvozo.base.widget.layout.SettingBar leftText="头像" rightText="@string/xxx" />}
 */
public final class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 15 dp to pixels for the current display, so at density 3 this gives 45 px on
        // every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mLeftView = new TextView(context);
        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the right text all the space the left one leaves; its end
        // gravity then pushes the text to the far side.
        addView(mRightView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (attrs != null) {
            mLeftView.setText(text(attrs, "leftText"));
            mRightView.setText(text(attrs, "rightText"));
        }
    }

    private CharSequence text(AttributeSet attrs, String name) {
        // A resource reference such as @string/xxx yields its id, and that text is loaded from
        // resources. A literal like 头像 gives 0 here, so the raw value is used instead, and an
        // absent attribute gives null.
        int id = attrs.getAttributeResourceValue(null, name, 0);
        return id != 0 ? getResources().getText(id) : attrs.getAttributeValue(null, name);
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public CharSequence getLeftText() {
        return mLeftView.getText();
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }
}
