/*
 * Lays a hint view (an icon over text, from R.layout.widget_hint_layout) on top of this frame's
 * other children. show inflates it on first use, then fills it in and reveals it; hide only makes
 * it gone.
 */
package com.syvozo.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.android.R;

/**
 *    desc   : 状态布局：在内容上面盖一层图片加文字的提示（空数据等）
 */
public final class HintLayout extends FrameLayout {

    /** 提示布局，第一次显示时才创建 */
    private View mMainLayout;

    public HintLayout(Context context) {
        super(context);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示提示，点击提示时回调 listener（可以为空）
     */
    public void show(Drawable drawable, CharSequence hint, OnClickListener listener) {
        if (mMainLayout == null) {
            // The frame is passed as parent only for layout params, without attaching; the view is
            // added once, and later calls reuse it.
            mMainLayout = LayoutInflater.from(getContext()).inflate(R.layout.widget_hint_layout, this, false);
            addView(mMainLayout);
        }
        ((ImageView) mMainLayout.findViewById(R.id.iv_hint_layout_icon)).setImageDrawable(drawable);
        ((TextView) mMainLayout.findViewById(R.id.tv_hint_layout_text)).setText(hint);
        // A null listener clears any click handler set by an earlier call.
        mMainLayout.setOnClickListener(listener);
        mMainLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏提示
     */
    public void hide() {
        // Before the first show there is nothing to hide.
        if (mMainLayout != null) {
            mMainLayout.setVisibility(GONE);
        }
    }
}
