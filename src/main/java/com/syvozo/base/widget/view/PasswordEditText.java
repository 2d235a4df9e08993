/*
 * Always masks the field's text: once the parent has applied the layout attributes, the
 * constructor sets a password input type, replacing any inputType given in the layout.
 */
package com.syvozo.base.widget.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 *    desc   : 密码输入框：输入内容显示为圆点
 */
public final class PasswordEditText extends RegexEditText {

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
