// Stand-in for com.hjq.bar.TitleBar of the TitleBar library (not served): a bar with a left text
// (default "返回"), a centred title and a right text, each reported to an OnTitleBarListener.
// Layouts need no custom attrs: the title comes from android:title, the side texts from the
// attributes without a namespace leftTitle and rightTitle (text or @string), e.g.
// <com.hjq.bar.TitleBar android:title="@string/x" rightTitle="保存" />
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(48));
        mLeftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, "返回");
        mTitleView = addText(Gravity.CENTER, null);
        mRightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, null);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        if (attrs != null) {
            mTitleView.setText(text(attrs, ANDROID, "title", null));
            mLeftView.setText(text(attrs, null, "leftTitle", mLeftView.getText()));
            mRightView.setText(text(attrs, null, "rightTitle", null));
        }
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
    }

    private TextView addText(int gravity, CharSequence text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(15), 0, dp(15), 0);
        view.setText(text);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private CharSequence text(AttributeSet attrs, String namespace, String name, CharSequence defaultText) {
        int id = attrs.getAttributeResourceValue(namespace, name, 0);
        if (id != 0) {
            return getResources().getText(id);
        }
        String value = attrs.getAttributeValue(namespace, name);
        return value != null ? value : defaultText;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        return this;
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
