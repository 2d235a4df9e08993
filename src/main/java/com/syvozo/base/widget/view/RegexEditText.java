/*
 * A plain EditText subclass that the clear and password fields build on; its constructors pass
 * straight through, so input rules come only from layout attributes.
 */
package com.syvozo.base.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 *    desc   : 输入框（格式由布局的 inputType / maxLength / digits 决定）
 */
public class RegexEditText extends EditText {

    public RegexEditText(Context context) {
        super(context);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
